/*
 * Sets the app theme on an activity; as with any setTheme call, it must run before the activity's
 * views are created.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;

import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Gives the screens the app's theme.
 */
public class ThemeApplier {

    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
