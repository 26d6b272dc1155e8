/*
 * Robolectric test asserting that a LicenseManager refuses a null key, a blank key and the key
 * "ABCDEF", and that the app is still not the full version after "ABCDEF" is stored as its unlock
 * code.
 */
package net.garvotec.android.licence;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The free edition stays free without the code of its device.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

    @Test
    public void refusesAMissingEmptyOrOtherCode() {
        Context context = RuntimeEnvironment.getApplication();
        LicenseManager licenseManager = new LicenseManager("MYXWDZ", context.getContentResolver());
        assertFalse(licenseManager.isLicenseKeyValid(null));
        assertFalse(licenseManager.isLicenseKeyValid(" "));
        assertFalse(licenseManager.isLicenseKeyValid("ABCDEF"));

        // The code is stored through ConfigHelper, so the next two asserts cover the app's
        // stored-code path as well as the direct key check above.
        new ConfigHelper(context).setUnlockCode("ABCDEF");
        assertFalse(MakeYourClockLicenseManager.retestUnlockCode(context));
        assertFalse(MakeYourClockLicenseManager.isFullVersion(context));
    }
}
