/*
 * Fetches the user's credit history in the background and fills a ListView with it. doInBackground
 * returns either the parsed JSONArray or a string resource id, and onPostExecute tells them apart
 * by type. An array is stored on the activity and listed; an id is listed as a message. The
 * credentials are read from ConfigHelper when the task runs, so a change on the account screen
 * applies to the next load.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.MYCInvalidCredentialsException;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the credit history with the stored credentials and lists it, or lists the message of
 * what went wrong: a refusal of the credentials, an answer that is no history, or the network.
 */
class LoadHistoryTask extends AsyncTask<Void, Void, Object> {

    private final TransactionHistoryActivity activity;
    private final String url;
    private final ListView table;

    LoadHistoryTask(TransactionHistoryActivity activity, String url, ListView table) {
        this.activity = activity;
        this.url = url;
        this.table = table;
    }

    @Override
    protected Object doInBackground(Void... params) {
        final ConfigHelper configHelper = new ConfigHelper(activity);
        try {
            final String content = HttpClient.sendHttpRequest(new HttpGet(url), "application/json", null,
                    configHelper.getEmail(), configHelper.getPassword());
            return new JSONArray(content);
        } catch (MYCInvalidCredentialsException e) {
            return R.string.credit_history_message_invalid_credentials;
        } catch (JSONException e) {
            Log.w("MakeYourClock", "Credit history not readable.", e);
            return R.string.credit_history_message_error_parsing_response;
        } catch (RuntimeException e) {
            // Any other RuntimeException ends as the generic network message.
            return R.string.error_working_with_network_body;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof JSONArray) {
            // Stored on the activity so the activity keeps the loaded history; the adapter gets
            // the same array.
            activity.history = (JSONArray) result;
            table.setAdapter(new HistoryAdapter(activity, activity.history));
        } else {
            // Any result that is not an array is one of the Integer resource ids returned above,
            // so this cast holds.
            table.setAdapter(new HistoryAdapter(activity, (Integer) result));
        }
    }
}
