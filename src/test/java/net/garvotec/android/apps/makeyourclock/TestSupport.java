/*
 * Static helpers shared by the Robolectric tests. One clears the process-wide designs cache
 * between tests. The others find the dialog shown last and press its buttons or pick its list
 * items, idling the main looper afterwards so that the work the click posts has run before the
 * test goes on.
 */
package net.garvotec.android.apps.makeyourclock;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.reflect.Field;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Helpers of the tests: a fresh designs store per test, and answering dialogs.
 */
public class TestSupport {

    /**
     * The designs store is cached for the process; each test's app gets a new one.
     */
    public static void resetCaches() throws Exception {
        // Clears the private static field named instance by reflection, so the next access builds
        // a new cache for the current test's app instead of reusing one from an earlier test.
        Field instance = JSONsCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static AlertDialog latestDialog() {
        // Runs posted work first, so a dialog whose show() was queued is the one returned.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Presses a button of the dialog shown last.
     */
    public static void press(int whichButton) {
        latestDialog().getButton(whichButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void ok() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Picks an item of the list dialog shown last.
     */
    public static void pick(int item) {
        AlertDialog dialog = latestDialog();
        // A null view is enough for the item click; position and id are both the item's index.
        dialog.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }
}
