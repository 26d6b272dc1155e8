/*
 * Static helpers that send session, usage and weather events through EasyTracker. onActivityStart
 * and onActivityStop are meant to be paired in each activity's onStart and onStop. The first start
 * in a process also sends the app's certificate hash once, guarded by a static flag. Weather
 * events round coordinates to two decimals before putting them in the event label.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;

/**
 * Functions for tracing Analytics events.
 */
public class AnalyticsSupport {

    public final static String CATEGORY_USAGE = "Usage";
    public static final String CATEGORY_WEATHER = "Weather";
    public static final String CATEGORY_ERRORS = "Errors";
    public static final String CATEGORY_BEHAVIOR = "Behavior";

    /**
     * Static, so it lasts for the life of the process and is shared by all activities.
     */
    private static boolean instanceReported = false;

    /**
     * This should be called in Activity.onStart().
     *
     * @param activity activity that was started.
     */
    public static void onActivityStart(Activity activity) {
        Log.i("MakeYourClock", "Analytics: tracking activity start...");
        EasyTracker.getInstance().activityStart(activity);

        if (!instanceReported) {

            // tracking Android signature hash once per process
            String signatureHash = MakeYourClockApp.getCertificateHash();
            EasyTracker.getTracker().trackEvent(CATEGORY_USAGE,
                    "e_sigh", signatureHash, 0L);

            instanceReported = true;
        }
    }

    /**
     * This should be called in Activity.onStop().
     *
     * @param activity activity that was stopped.
     */
    public static void onActivityStop(Activity activity) {
        Log.i("MakeYourClock", "Analytics: stopping session...");
        EasyTracker.getInstance().activityStop(activity);
    }

    /**
     * Every behavior event uses the Behavior category with an empty label and a value of 0; the
     * event name is sent as the action.
     */
    private static void logUsageEvent(String event) {
        Log.i("MakeYourClock", "Analytics: log usage event " + event + "...");
        EasyTracker.getTracker().trackEvent(CATEGORY_BEHAVIOR, event, "", 0L);
    }

    public static void logSendToAnotherPhone() {
        logUsageEvent("e_send_to_another_phone");
    }

    public static void logImportSharedFile() {
        logUsageEvent("e_import_shared_file");
    }

    public static void logMyOtherAppsClicked() {
        logUsageEvent("e_my_other_apps_clicked");
    }

    public static void logOtherWeatherLoad() {
        EasyTracker.getTracker().trackEvent(CATEGORY_WEATHER, "OtherWeatherProvider", "", 0L);
    }

    /**
     * Rounds to two decimals by scaling by 100 and using Math.round, which rounds halves up. For
     * example, 48.13743 becomes 4813.743, then 4814, then 48.14, and -0.125 becomes -12.5, then
     * -12, then -0.12.
     */
    public static double round2(double value) {
        double quot = 100;
        return Math.round(value * quot) / quot;
    }

    /**
     * Sets the context on EasyTracker before getting the tracker, then sends the rounded position
     * as a "lat,lon" label; e.g. 48.13743 and 11.57549 give "48.14,11.58".
     */
    public static void logWeatherLoad(Context context, double latitude, double longitude) {
        EasyTracker.getInstance().setContext(context);
        EasyTracker.getTracker().trackEvent(CATEGORY_WEATHER, "GPSBasedProvider",
                round2(latitude) + "," + round2(longitude), 0L);
    }

    /**
     * Uses the same label as logWeatherLoad, with the error message appended after a colon.
     */
    public static void logWeatherLoadError(Context context, double latitude,
                                           double longitude, String errmsg) {
        EasyTracker.getInstance().setContext(context);
        EasyTracker.getTracker().trackEvent(CATEGORY_WEATHER, "LoadingError",
                round2(latitude) + "," + round2(longitude) + ":" + errmsg,
                0L);
    }

}
