/*
 * Supplies credit history rows to an adapter view, either from a JSONArray or, when built with a
 * string resource, as one message row. The constructor used decides every method: a null history
 * means message mode with exactly one row, and otherwise there is one row per array entry. getView
 * reuses a recycled row when it is given one and sets all four text views every time.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the credit history: one per entry (date, text, amount and balance), or a single row
 * with a message while there is no history to show.
 */
class HistoryAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Exactly one of history and message is set, depending on the constructor; a null history
     * selects message mode.
     */
    private final JSONArray history;
    private final String message;

    HistoryAdapter(Activity activity, int messageResId) {
        this.activity = activity;
        this.history = null;
        this.message = activity.getString(messageResId);
    }

    HistoryAdapter(Activity activity, JSONArray history) {
        this.activity = activity;
        this.history = history;
        this.message = null;
    }

    @Override
    public int getCount() {
        // Message mode always reports one row; an empty array gives zero rows and shows no
        // message.
        return history == null ? 1 : history.length();
    }

    @Override
    public Object getItem(int position) {
        return history == null ? message : history.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.credit_history_row, parent, false);
        final TextView date = (TextView) row.findViewById(R.id.creditHistoryDate);
        final TextView text = (TextView) row.findViewById(R.id.creditHistoryText);
        final TextView amount = (TextView) row.findViewById(R.id.creditHistoryAmount);
        final TextView balance = (TextView) row.findViewById(R.id.creditHistoryBalance);
        // Three fields are cleared instead of left alone because a recycled row may still hold an
        // entry's values.
        if (history == null) {
            date.setText("");
            text.setText(message);
            amount.setText("");
            balance.setText("");
        } else {
            final JSONObject entry = history.optJSONObject(position);
            // Missing keys fall back to the opt defaults: 0 for amount, date and balance, and
            // empty text for description.
            final int credits = entry.optInt("amount");
            // The date is read as epoch milliseconds and formatted in the default locale's medium
            // style.
            date.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(entry.optLong("date")));
            text.setText(entry.optString("description"));
            // Only positive amounts get an explicit sign: 5 shows "+5", -3 shows "-3" and 0 shows
            // "0".
            amount.setText(credits > 0 ? "+" + credits : String.valueOf(credits));
            balance.setText(String.valueOf(entry.optInt("balance")));
        }
        return row;
    }
}
