/*
 * Handles a design download and reports the result through the callback. In the editor-less flavor
 * it increments a locally stored download count and reports success. Otherwise it starts a
 * background post of the design id and device id to the gallery's order endpoint and reports false
 * at once. The callback always fires synchronously, before any network work finishes, and its
 * message is always null.
 */
package net.garvotec.android.apps.makeyourclock.activity.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;
import net.garvotec.android.apps.makeyourclock.utils.Utils;

import org.json.JSONObject;

public class CreditVerification {

    private static String CREDIT_VERIFICATION_BASE_URL = "http://account.widgetgallery.example/register/order";


    /**
     * The callback runs exactly once per call, on the caller's thread. downloadPassed is true only
     * in the editor-less branch.
     */
    public static void processDownload(final Activity activity, long designId, String designName, final VerificationPassedCallback verificationPassedCallback) {
        if (Utils.isEditorLessFlavor(activity)) {
            ConfigHelper configHelper = new ConfigHelper(activity);
            configHelper.setNumberOfDownloads(configHelper.getNumberOfDownloads() + 1);
            verificationPassedCallback.process(true, null);
        } else {
            registerOrder(activity, designId);
            // The callback does not wait for registerOrder, so whether the post succeeded never
            // reaches the caller.
            verificationPassedCallback.process(false, null);
        }
    }

    /**
     * Tells the gallery in the background that this device took the design, which counts it as a
     * download of the design. A failure is only logged.
     */
    private static void registerOrder(final Activity activity, final long designId) {
        // The device id is read on the calling thread before the task starts, so the background
        // code only uses captured final values.
        final String deviceId = MakeYourClockLicenseManager.getDeviceId(activity.getContentResolver());
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    final JSONObject order = new JSONObject();
                    order.put("designId", designId);
                    order.put("deviceId", deviceId);
                    // Any failure here, from building the JSON or from the HTTP post, ends in the
                    // catch below. Nothing is retried.
                    HttpClient.postJson(CREDIT_VERIFICATION_BASE_URL, order, null, null);
                } catch (Exception e) {
                    Log.w("MakeYourClock", "Download of design " + designId + " not registered.", e);
                }
                return null;
            }
        }.execute();
    }


    /**
     * downloadPassed tells the caller which branch of processDownload ran. The message argument is
     * reserved but is passed null by the shown code.
     */
    public interface VerificationPassedCallback {
        void process(boolean downloadPassed, String message);
    }

}
