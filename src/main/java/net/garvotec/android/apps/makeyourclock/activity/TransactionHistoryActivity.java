/*
 * Shows the credit transaction history in a list, either by starting a background load from the
 * configured history URL or by rebuilding the list from JSON kept in the saved instance state. The
 * adapter first shows a wait message, the loaded data or an error message.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.Bundle;
import android.widget.ListView;

import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONArray;
import org.json.JSONException;

public class TransactionHistoryActivity extends BaseFragmentActivity {

    /**
     * Parsed history. It is written to the saved state only when non-null, so a failed parse
     * stores nothing.
     */
    JSONArray history = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_history);
        final ListView table = (ListView) findViewById(R.id.creditHistoryTable);
        // With no saved "loadedData" a fresh load starts, so an activity recreated before any data
        // was saved loads again.
        if (savedInstanceState == null || !savedInstanceState.containsKey("loadedData")) {    // Start new load
            table.setAdapter(new HistoryAdapter(this, R.string.credit_history_message_please_wait));
            final String url = new ConfigHelper(this).getCreditHistoryUrl();
            new LoadHistoryTask(this, url, table).execute();
        } else {
            String loadedData = savedInstanceState.getString("loadedData");
            try {
                history = new JSONArray(loadedData);
                table.setAdapter(new HistoryAdapter(this, history));
            } catch (JSONException e) {
                table.setAdapter(new HistoryAdapter(this, R.string.credit_history_message_error_parsing_response));
                history = null;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (history != null) {
            outState.putString("loadedData", history.toString());
        }
    }

}
