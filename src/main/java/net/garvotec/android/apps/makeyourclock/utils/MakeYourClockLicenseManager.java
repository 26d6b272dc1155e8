/*
 * Decides whether the app runs as the full version. A package name ending in .pro always counts as
 * full. Otherwise the app checks the unlock code and, if that fails, the stored license-checker
 * approval, and caches the result in a static field until retestUnlockCode clears it.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import net.garvotec.android.licence.LicenseManager;

/**
 * This class has been introduced for MakeYourClock. Check if the unlock code is
 * valid.
 */
public class MakeYourClockLicenseManager extends LicenseManager {

    private static final String SEED = "MYXWDZ";
    private static MakeYourClockLicenseManager instance;
    private static Boolean isPro = null;

    private MakeYourClockLicenseManager(ContentResolver contentResolver) {
        super(SEED, contentResolver);
    }

    public static String getDeviceId(ContentResolver contentResolver) {
        String id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        // Falls back to a fixed id when the ANDROID_ID setting is null.
        return id != null ? id : "ffff2fea92cd8291";
    }

    public static boolean isFullVersion(Context context) {
        return context.getPackageName().endsWith(".pro") || calculateWhetherIsPro(context);
    }

    public static boolean retestUnlockCode(Context context) {
        invalidateIsProCache();
        return calculateWhetherIsPro(context);
    }

    private static void invalidateIsProCache() {
        isPro = null;
    }

    private static boolean calculateWhetherIsPro(Context context) {
        // The check runs only once per process. Later calls return the cached Boolean, even if the
        // stored unlock code changes, until retestUnlockCode is called.
        if (isPro == null) {
            boolean licenseKeyValid = new MakeYourClockLicenseManager(context.getContentResolver())
                    .isLicenseKeyValid(new ConfigHelper(context).getUnlockCode());
            isPro = licenseKeyValid ? true : licenseCheckedApprovedPro(context);
        }
        return isPro;
    }

    private static boolean licenseCheckedApprovedPro(Context context) {
        ConfigHelper configHelper = new ConfigHelper(context);
        Boolean isApproved = configHelper.isApprovedByLicenseChecker();
        // A stored null approval counts as false.
        return isApproved != null ? isApproved : false;
    }

}
