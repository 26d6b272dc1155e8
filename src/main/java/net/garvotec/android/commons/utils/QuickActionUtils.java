/*
 * Builds popup action menus and wires custom action-bar item views to the activity's options menu.
 * showQuickItemMenu reads its varargs as alternating title string id and drawable id, fills a
 * QuickAction popup and shows it at the anchor. assignIcons reads alternating menu item id and
 * icon id, configures each item's ActionBarView, and routes its clicks to the activity's
 * onOptionsItemSelected. Those clicks go through a listener that drops taps arriving within 200 ms
 * of the previous tap.
 */
package net.garvotec.android.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import net.garvotec.android.commons.components.ActionBarView;
import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class QuickActionUtils {
    public static void showQuickItemMenu(Context context,
                                        View anchor,
                                        QuickAction.OnActionItemClickListener onActionItemClickListener,
                                        Integer... titleIconPairs) {
        // title - icon pairs
        QuickAction qa = new QuickAction(context);
        // Arguments must come in pairs; with an odd count the last value has no partner and
        // reading i + 1 throws.
        for (int i = 0; i < titleIconPairs.length; i += 2) {
            Integer title = titleIconPairs[i];
            Integer icon = titleIconPairs[i + 1];
            // A pair with a null element is skipped, so a caller can leave an entry out by passing
            // null.
            if (title != null && icon != null) {
                ActionItem actionItem = new ActionItem();
                actionItem.setTitle(context.getResources().getString(title));
                actionItem.setIcon(context.getResources().getDrawable(icon));
                qa.addActionItem(actionItem);
            }
        }
        qa.setOnActionItemClickListener(onActionItemClickListener);
        qa.show(anchor);
    }

    public static void assignIcons(final SherlockFragmentActivity context, Menu menu, int... mapping) {
        Resources res = context.getResources();
        boolean phoneMode = ScreenUtils.isPhoneScreen(res);
        boolean first = true;

        for (int i = 0; i < mapping.length; i += 2) {
            int menuItemId = mapping[i];
            int menuIconId = mapping[i + 1];
            // The found item is used without a null check, so every id in mapping must name an
            // item of this menu.
            MenuItem mi = menu.findItem(menuItemId);
            CharSequence title = mi.getTitle();
            // Items without an action view get no setup; any action view that is set must be an
            // ActionBarView, or the cast throws.
            ActionBarView aiv = (ActionBarView) mi.getActionView();
            if (aiv != null) {
                // Only the first item that has an action view is marked first; every later one
                // gets false.
                aiv.setFirst(first);
                if (first) {
                    first = false;
                }
                aiv.setIconResourceId(menuIconId);
                aiv.setPhoneMode(phoneMode);
                if (!phoneMode) {
                    aiv.setText(title);
                }
                // Each item gets its own listener, so the tap window is kept per item.
                aiv.setOnClickListener(new TimeRestrictedOnClickListener(context, mi));
            }
        }
    }

    private static class TimeRestrictedOnClickListener implements View.OnClickListener {
        private static final long TIMEOUT = 200L;
        private final SherlockFragmentActivity context;
        private final MenuItem mi;
        /**
         * Starting at Long.MIN_VALUE lets the very first click through.
         */
        private long tillTime = Long.MIN_VALUE;

        public TimeRestrictedOnClickListener(SherlockFragmentActivity context, MenuItem mi) {
            this.context = context;
            this.mi = mi;
        }

        @Override
        public void onClick(View v) {
            if (this.tillTime < System.currentTimeMillis()) {
                context.onOptionsItemSelected(mi);
            }
            // Every tap, accepted or not, pushes the window forward: a tap at 1000 fires and sets
            // 1200, a tap at 1150 is dropped and sets 1350, and a tap at 1400 fires.
            this.tillTime = System.currentTimeMillis() + TIMEOUT;
        }
    }
}
