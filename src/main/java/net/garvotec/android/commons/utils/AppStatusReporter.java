package net.garvotec.android.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import net.garvotec.android.commons.R;

/**
 * Contains useful methods that can be used in Apps to send quick status reports - including information about the
 * phone.
 */
public class AppStatusReporter {

    /**
     * Check if apps pro and free versions are installed simultaneously.
     * Returns true if this is the case and displays a dialog informing the user about this.
     * <p/>
     * Returns false otherwise.
     *
     * @param context context handle
     * @return true if this is the case and displays a dialog informing the user about this.
     */
    public static boolean checkFreeTogetherWithProInstalled(final Context context,
            final AppStatusCallback appStatusCallback,
                                                            int titleId,
                                                            int messageId) {
        boolean dialogDisplayed = false;
        final String thispackageName = context.getPackageName();
        // The dialog appears only when the running package is the pro one and the free package is
        // also installed. Running as the free version never shows it.
        if (thispackageName.equals(appStatusCallback.getProVersionPackageName()) &&
                appInstalled(context, appStatusCallback.getFreeVersionPackageName())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so it closes only through one of the two buttons.
            builder.setMessage(messageId)
                    .setTitle(titleId)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setPositiveButton(R.string.app_status_reporter_take_me_to_uninstall_page,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // A "package:" URI with ACTION_DELETE opens the system
                                    // uninstall screen for the free package.
                                    Uri packageURI =
                                            Uri.parse("package:" + appStatusCallback.getFreeVersionPackageName());
                                    Intent uninstallIntent =
                                            new Intent(Intent.ACTION_DELETE, packageURI);
                                    // No new-task flag is set; this uses the same context the
                                    // dialog was built with.
                                    context.startActivity(uninstallIntent);
                                }
                            })
                    .setNegativeButton(R.string.app_status_reporter_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
            // True means the dialog was shown, not that the user answered it.
            dialogDisplayed = true;
        }
        return dialogDisplayed;
    }

    /**
     * Tests if app specified by packageName is installed.
     *
     * @param context     context handle
     * @param packageName package to look for
     * @return true if it is installed, false otherwise.
     */
    public static boolean appInstalled(Context context, final String packageName) {
        boolean installed;
        try {
            // Flags are 0 because only existence matters. NameNotFoundException is the only result
            // treated as not installed; other exceptions reach the caller.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Sends an App's status to the developer.
     *
     * @param context  context handle
     * @param callback provides information about the app
     */
    public static void sendAppStatusInfo(Context context, AppStatusCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets this be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "App Status Info: '" + callback.getApplicationName() + "'");
        // The body is built at call time from package and device details.
        intent.putExtra(Intent.EXTRA_TEXT, buildStatus(context, callback));
        context.startActivity(intent);
    }

    /**
     * Creates a status line that contains information about an app and device.
     *
     * @param context context handle
     * @return status text
     */
    private static String buildStatus(Context context, AppStatusCallback appStatusCallback) {
        StringBuilder sb = new StringBuilder();
        appendItem(sb, "Application name", appStatusCallback.getApplicationName());
        appendItem(sb, "Package name", context.getPackageName());
        appendItem(sb, "Model", Build.MODEL);
        appendItem(sb, "Brand", Build.BRAND);
        appendItem(sb, "Device", Build.DEVICE);
        // SDK, release, incremental build and codename joined by slashes.
        appendItem(sb, "Android Version", Build.VERSION.SDK + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION
                .INCREMENTAL + "/"
                + Build.VERSION.CODENAME);
        appendItem(sb, "SD Card Install", detectSDCardInstallation(context));
        // isPaid returns a String, which is appended as is.
        appendItem(sb, "Paid? ", appStatusCallback.isPaid());
        appendItem(sb, "Pro/Free installed:", (appInstalled(context, appStatusCallback
                .getProVersionPackageName()) + "/"
                + appInstalled(context, appStatusCallback.getFreeVersionPackageName())));
        return sb.toString();
    }

    /**
     * Detect, if the application is installed on SD Card.
     *
     * @param context context handle
     * @return "true"/"false", or an UNKNOWN description if detection failed
     */
    public static String detectSDCardInstallation(Context context) {
        String result;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo ai = pi.applicationInfo;
            // Masks the single flag bit; "true" when the app is installed on external storage.
            result = java.lang.Boolean.toString((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) ==
                    ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        } catch (PackageManager.NameNotFoundException ex) {
            result = "UNKNOWN (NameNotFoundException: " + ex + ")";
        } catch (Error e) {
            result = "UNKNOWN (Error: " + e + ")";
        }
        return result;
    }

    private static void appendItem(StringBuilder sb, String name, Object property) {
        // Each item is one line in the form name: 'value', and a null value prints as 'null'. For
        // example, "Paid? : 'true'" followed by a newline.
        sb.append(name).append(": ").append('\'').append(property).append('\'').append("\n");
    }

    /**
     * Abstracts information about the App to get from it.
     */
    public interface AppStatusCallback {
        /**
         * Returns app's package name for Pro version.
         */
        public String getProVersionPackageName();

        /**
         * Returns app's package name for Free version.
         */
        public String getFreeVersionPackageName();

        /**
         * Return application name.
         */
        public String getApplicationName();

        /**
         * Returns whether the application is a paid application.
         */
        public String isPaid();
    }


}
