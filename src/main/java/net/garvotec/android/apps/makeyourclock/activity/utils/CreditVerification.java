package net.garvotec.android.apps.makeyourclock.activity.utils;

import android.app.Activity;

import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.Utils;

public class CreditVerification {

    private static String CREDIT_VERIFICATION_BASE_URL = "http://account.widgetgallery.example/register/order";


    public static void processDownload(final Activity activity, long designId, String designName, final VerificationPassedCallback verificationPassedCallback) {
        if (Utils.isEditorLessFlavor(activity)) {
            ConfigHelper configHelper = new ConfigHelper(activity);
            configHelper.setNumberOfDownloads(configHelper.getNumberOfDownloads() + 1);
            verificationPassedCallback.process(true, null);
        } else {
            verificationPassedCallback.process(false, null);
        }
    }


    public interface VerificationPassedCallback {
        void process(boolean downloadPassed, String message);
    }

}
