/*
 * Decides whether an entered unlock code belongs to this device. It derives the expected code from
 * the seed and the device id, read through the ContentResolver, and compares the two; nothing is
 * stored.
 */
package net.garvotec.android.licence;

import android.content.ContentResolver;

import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;

/**
 * Checks unlock codes. The code of a device is the seed rolled forward by the device's id; no
 * other code unlocks it.
 */
public class LicenseManager {

    private final String seed;
    private final ContentResolver contentResolver;

    public LicenseManager(String seed, ContentResolver contentResolver) {
        this.seed = seed;
        this.contentResolver = contentResolver;
    }

    /**
     * @return true only for the code of this seed and device; case and white space do not matter
     */
    public boolean isLicenseKeyValid(String code) {
        // Null, empty and all-blank codes are refused before the device id is read.
        if (code == null || code.trim().length() == 0) {
            return false;
        }
        final String deviceCode = StringRoller.makeHash(seed, MakeYourClockLicenseManager.getDeviceId(contentResolver));
        // All white space is removed before comparing, so " ab cd " is compared as "abcd", without
        // regard to case.
        return code.replaceAll("\\s", "").equalsIgnoreCase(deviceCode);
    }
}
