/*
 * Shows a warning dialog when the app's own package is installed on external storage. It reads the
 * package info for the context's package name, tests FLAG_EXTERNAL_STORAGE, and builds an alert
 * whose only button closes it. A failed lookup and any thrown Error are logged rather than passed
 * to the caller.
 */
package net.garvotec.android.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import net.garvotec.android.commons.R;

public class SDCardChecker {
    public static void checkSDCardInstallation(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            ApplicationInfo ai = pi.applicationInfo;
            boolean installedOnSDCard = false;
            // Only the external-storage bit matters, so it is masked out of the other flags.
            if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                installedOnSDCard = true;
            }

            if (installedOnSDCard) {
                AlertDialog dialog = new AlertDialog.Builder(ctx).
                        setIcon(android.R.drawable.ic_dialog_alert).
                        setTitle(R.string.sd_card_checked_warning_title).
                        setMessage(R.string.sd_card_checked_warning).
                        setPositiveButton(R.string.quick_tips_dialog_ok, new DialogInterface.OnClickListener() {
                            // AlertDialog buttons dismiss the dialog themselves, so an empty
                            // handler is enough.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).
                        create();
                dialog.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(SDCardChecker.class.getSimpleName(), "Error detecting SD Card Installation", e);
        } catch (Error err) {
            Log.w(SDCardChecker.class.getSimpleName(), "Error detecting SD Card Installation. Are you using too old Android?", err);
        }
    }
}
