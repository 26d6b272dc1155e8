/*
 * Filters the widget sizes by two facts about the display: whether the screen size class is large
 * or above, and its shorter side in dip.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;

/**
 * Which widget sizes the device offers: the tablet sizes only on large screens wide enough for
 * them.
 */
public class TabletEditionConfig {

    public static WidgetSize[] widgetSizes(Application application) {
        return WidgetSize.filteredValues(isTabletEdition(application), displayWidthDip(application));
    }

    /**
     * The shorter side of the display in dip.
     */
    public static int displayWidthDip(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Using the shorter side gives the same result in either orientation: 1080 by 1920 pixels
        // at density 3 gives 360.
        return (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / displayMetrics.density);
    }

    public static boolean isTabletEdition(Context context) {
        // Masks out the size bits of screenLayout; both large and xlarge pass the comparison.
        final int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
