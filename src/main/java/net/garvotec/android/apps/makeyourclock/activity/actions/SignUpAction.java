/*
 * Signs up a gallery account once a confirmation goes on. It reads the e-mail and password from
 * the activity and posts them as JSON on a NetworkActivityTask's background thread. When a reply
 * comes, it stores the credentials and the returned id through ConfigHelper. A dialog then tells
 * the user the account was made.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.activity.interfaces.UserNamePasswordProvider;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.NetworkActivityTask;

import org.json.JSONObject;

/**
 * Makes a gallery account of the e-mail and password that the activity (a
 * UserNamePasswordProvider) holds, and stores them and the new user id as the signed-in account.
 */
public class SignUpAction implements ConfirmationUtils.OnContinueListener {

    private final Activity activity;

    public SignUpAction(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void doWork() {
        // The activity must implement UserNamePasswordProvider, or this cast throws
        // ClassCastException.
        final UserNamePasswordProvider provider = (UserNamePasswordProvider) activity;
        // Both values are read here, before the task starts, and the background work uses only
        // these values.
        final String userName = provider.getUserName();
        final String password = provider.getPassword();
        new NetworkActivityTask(activity) {
            private boolean signedUp;

            @Override
            public void doWorkInBackground() throws Exception {
                final JSONObject account = new JSONObject();
                account.put("email", userName);
                account.put("password", password);
                // The reply must be a JSON object with a numeric id; if the post or the parsing
                // throws, nothing below runs and nothing is stored.
                final JSONObject user = new JSONObject(
                        HttpClient.postJson("https://api.designs.example/rest/user", account, null, null));
                final ConfigHelper configHelper = new ConfigHelper(activity);
                configHelper.setEmail(userName);
                configHelper.setPassword(password);
                configHelper.setUserId(user.getLong("id"));
                // Set last, so it is true only when every step above finished.
                signedUp = true;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (signedUp) {
                    ConfirmationUtils.showAlertDialog(activity, null, android.R.drawable.ic_dialog_info,
                            R.string.sign_up_done_title, R.string.sign_up_done_body);
                }
            }
        }.execute();
    }
}
