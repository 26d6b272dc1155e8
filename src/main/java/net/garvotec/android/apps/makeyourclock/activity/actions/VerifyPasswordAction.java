/*
 * Checks a user name and password against the web service and, when they are accepted, stores them
 * and the user's id in ConfigHelper. A click shows a modal progress dialog and runs the network
 * work in a background AsyncTask. The task records the outcome in two flags, which onPostExecute,
 * on the UI thread, turns into one of three dialogs: a network error, invalid credentials with
 * recovery and sign-up choices, or a saved confirmation.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.activity.interfaces.UserNamePasswordProvider;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.ContentLoadedCallback;
import net.garvotec.android.apps.makeyourclock.activity.webgallery.HttpUtils;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.MYCInvalidCredentialsException;

import org.json.JSONObject;

public class VerifyPasswordAction implements View.OnClickListener {

    private Activity parentActivity;

    private UserNamePasswordProvider userNamePasswordProvider;

    private ConfigHelper configHelper;

    public VerifyPasswordAction(
            final Activity parentActivity,
            final ConfigHelper configHelper,
            final UserNamePasswordProvider userNamePasswordProvider
    ) {
        this.parentActivity = parentActivity;
        this.userNamePasswordProvider = userNamePasswordProvider;
        this.configHelper = configHelper;
    }

    @Override
    public void onClick(final View v) {
        final ProgressDialog dialog = ProgressDialog.show(
                parentActivity,
                "",
                parentActivity.getResources().getString(
                        R.string.manage_activity_validation_verifying_username_password
                ),
                true
        );
        dialog.show();
        new AsyncTask<Void, Void, Void>() {
            // Set when the service rejects the credentials; read only in onPostExecute, after
            // doInBackground has finished.
            public boolean error = false;
            // Set for any other exception and false by default. At most one of the two flags is
            // set per run, since each comes from a separate catch.
            public boolean otherError;

            protected Void doInBackground(final Void... params) {
                try {
                    final String userName = userNamePasswordProvider.getUserName();
                    final String password = userNamePasswordProvider.getPassword();
                    // The ping sends an empty JSON object with the credentials. If it returns
                    // without throwing, the credentials are stored below; a rejection throws
                    // before anything is stored.
                    HttpClient.putJson(
                            "https://api.designs.example/rest/ping",
                            new JSONObject(),
                            userName,
                            password
                    );
                    configHelper.setEmail(userName);
                    configHelper.setPassword(password);
                    // Looks up the user record by the e-mail just stored, which is the entered
                    // user name, and saves its "id" field as the user id.
                    HttpUtils.loadHttpContent(
                            parentActivity,
                            "https://api.designs.example/rest/user/" + configHelper.getEmail(),
                            new ContentLoadedCallback() {

                                public void contentLoaded(final String content) throws Exception {
                                    final JSONObject jsonObject = new JSONObject(content);
                                    configHelper.setUserId(jsonObject.getLong("id"));
                                }

                                // Empty, so this callback sets neither flag, and the credentials
                                // stored above stay stored.
                                public void errorOccurred() {
                                }

                                public void fileNotFound() {
                                }
                            }
                    );
                } catch (MYCInvalidCredentialsException e) {
                    error = true;
                } catch (Exception e) {
                    otherError = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                // A failed dismiss is only logged, so the outcome dialog is still shown.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.w("MakeYourClock", "Error dismissing dialog...");
                }

                // otherError is checked first; with neither flag set, the credentials were
                // accepted and stored.
                if (otherError) {
                    ConfirmationUtils.showAlertDialog(
                            parentActivity,
                            R.string.error_working_with_network_title,
                            R.string.error_working_with_network_body
                    );
                } else if (error) {
                    // Offers password recovery, sign-up or cancel; cancel does nothing.
                    ConfirmationUtils.confirm(
                            parentActivity,
                            android.R.drawable.ic_dialog_alert,
                            R.string.manage_activity_validation_error_invalid_username_password_title,
                            R.string.manage_activity_validation_error_invalid_username_password_body,
                            new PasswordRecoveryAction(parentActivity),
                            R.string.manage_activity_validation_button_go_to_password_recovery,
                            new SignUpAction(parentActivity),
                            R.string.manage_activity_validation_button_sign_up,
                            new ConfirmationUtils.OnCancelListener() {
                                public void doCancel() {
                                    //nada
                                }
                            },
                            R.string.alert_dialog_cancel
                    );
                } else {
                    ConfirmationUtils.showAlertDialog(parentActivity,
                            null,
                            android.R.drawable.ic_dialog_info,
                            R.string.manage_activity_validation_username_password_saved_title,
                            R.string.manage_activity_validation_username_password_saved_body,
                            (Object[]) null);
                }
            }
        }.execute();
    }

}
