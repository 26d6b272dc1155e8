/*
 * Classifies the device screen. The size-bucket checks read the configuration's screenLayout,
 * isPhoneScreen uses density-independent size, and isSmallScreen and isLandscape read the default
 * display's raw pixels.
 */
package net.garvotec.android.commons.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    public static boolean isTablet(Resources res) {
        // screenLayout packs other bits too, so the size bits are masked; the match is exact, so
        // an xlarge screen is not reported as large.
        return (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isLargeScreen(Resources res) {
        return (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPhoneScreen(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        // The smaller side in dp below 390 means phone, in either orientation. For example, 480 px
        // at density 1.5 is 320 dp, a phone; 800 px at 1.0 is not.
        return ((Math.min(dm.widthPixels, dm.heightPixels) / dm.density) < 390);
    }

    public static boolean isHoneycombAPI() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isSmallScreen(Context ctx) {
        Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Raw pixels are compared, not dp; both sides must be at most 320.
        return d.getWidth() <= 320 && d.getHeight() <= 320;
    }

    public static boolean isLandscape(Context ctx) {
        Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // A square display counts as not landscape.
        return d.getWidth() > d.getHeight();
    }
}
