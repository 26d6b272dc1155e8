/*
 * Promotes apps from a list that are not yet installed on the device, at most once per interval
 * kept in a caller-supplied TimestampStore. The calling activity first calls showIfDue, which
 * filters the list through AppStatusReporter and starts this screen for result with the remaining
 * package names. The screen maps those names to display labels and opens the store page on a tap.
 * When the caller receives the result it passes it to handleResult, which moves the next due time
 * one week past the moment the result arrived.
 */
package net.garvotec.android.commons.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garvotec.android.commons.utils.AppStatusReporter;
import net.garvotec.android.commons.utils.PlayStoreInvocationUtils;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Offers the user other apps of the publisher; tapping one opens its store page. The screen is
 * shown at most once a week.
 */
public class YouMayLikeAlsoActivity extends Activity {

    private static final String EXTRA_APPS = "apps";
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms; the 7L makes the whole product long from the first
     * multiplication.
     */
    private static final long ONE_WEEK = 7L * 24 * 60 * 60 * 1000;

    /**
     * Keeps the time when the screen is due next.
     */
    public interface TimestampStore {
        long getTimestamp();

        void setTimestamp(long millis);
    }

    /**
     * Opens the screen for result when it is due and some of the apps is not installed yet.
     */
    public static void showIfDue(Activity activity, int requestCode, TimestampStore timestampStore, String[] promotedApps) {
        // Only apps missing from the device are offered; if every promoted app is installed the
        // list stays empty and nothing is shown, whatever the timestamp.
        final ArrayList<String> notInstalled = new ArrayList<String>();
        for (String app : promotedApps) {
            if (!AppStatusReporter.appInstalled(activity, app)) {
                notInstalled.add(app);
            }
        }
        // The screen is due once the current time has reached the stored time, so a store that
        // returns 0 or any past value shows it at the first call.
        if (System.currentTimeMillis() >= timestampStore.getTimestamp() && !notInstalled.isEmpty()) {
            activity.startActivityForResult(new Intent(activity, YouMayLikeAlsoActivity.class)
                    .putStringArrayListExtra(EXTRA_APPS, notInstalled), requestCode);
        }
    }

    /**
     * Called with the screen's result: it is due again a week later.
     */
    public static void handleResult(int resultCode, Intent data, TimestampStore timestampStore) {
        // resultCode is not consulted: any result carrying the apps extra moves the due time, and
        // onCreate always sets that extra. A null data leaves the timestamp unchanged, so the
        // screen stays due.
        if (timestampStore != null && data != null && data.hasExtra(EXTRA_APPS)) {
            timestampStore.setTimestamp(System.currentTimeMillis() + ONE_WEEK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you_may_like_also);
        final List<String> apps = getIntent().getStringArrayListExtra(EXTRA_APPS);
        // The result is set first, so it comes back however the screen is left, including the back
        // button; it echoes the offered apps, which is what handleResult checks for.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_APPS, new ArrayList<String>(apps)));
        final ListView list = (ListView) findViewById(R.id.you_may_like_also_apps);
        final List<String> promoted = Arrays.asList(getResources().getStringArray(R.array.promoted_apps));
        final String[] names = getResources().getStringArray(R.array.promoted_app_names);
        final List<String> shown = new ArrayList<String>();
        for (String app : apps) {
            // promoted_apps and promoted_app_names are parallel arrays, and a label is the name at
            // the same index as its package, so every app passed in must appear in promoted_apps.
            // Example: the third package in promoted_apps is shown with the third name.
            shown.add(names[promoted.indexOf(app)]);
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are in the same order as apps, so the tapped position indexes straight into
                // apps.
                PlayStoreInvocationUtils.invokePlayStore(YouMayLikeAlsoActivity.this, apps.get(position), "youmaylikealso");
            }
        });
    }
}
