/*
 * An OnContinueListener whose work is to open the account's password recovery page through a view
 * intent.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;

/**
 * Opens the gallery account's password recovery page in the browser.
 */
public class PasswordRecoveryAction implements ConfirmationUtils.OnContinueListener {

    private final Activity activity;

    public PasswordRecoveryAction(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void doWork() {
        // The system picks the app that handles the ACTION_VIEW intent; the activity is only the
        // context that starts it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://account.widgetgallery.example/password-recovery")));
    }
}
