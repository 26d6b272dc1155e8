package net.garvotec.android.commons.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Various utils to help invoking Play Store apps.
 */
public class PlayStoreInvocationUtils {

    /**
     * Prefix for Android market Intent link. Can be used when constructing links for programmatic App invocation.
     */
    public static final String PLAY_STORE_INTENT_PREFIX = "market://details?id=";

    /**
     * Prefix for Play Store Web site. Used to construct falback link if Play Store is not installed.
     */
    public static final String PLAY_STORE_WEB_PREFIX = "https://play.google.com/store/apps/details?id=";

    /**
     * Play Store search query listing the publisher's apps.
     */
    public static final String MY_APPS_QUERY = "pub:\"Sample+Developer\"";

    /**
     * UTM_medium set for all app referrals.
     */
    public static final String DEFAULT_UTM_MEDIUM = "referral";
    /**
     * UTM_Campaign set for all app referrals.
     */
    public static final String DEFAULT_UTM_CAMPAIGN = "inappreferrer";

    /**
     * Invokes market:// play store to display application specified by packageName. Uses
     * default utm_medium and utm_campaign values.
     *
     * @param context     context
     * @param packageName The package name of the app to show
     * @param utm_source  UTM Source for the link name (which campaign it represents)
     * @see #invokePlayStore(android.content.Context, String, String, String, String)
     * @see #DEFAULT_UTM_MEDIUM
     * @see #DEFAULT_UTM_CAMPAIGN
     */
    public static void invokePlayStore(Context context, String packageName, String utm_source) {
        // Uses DEFAULT_UTM_MEDIUM and DEFAULT_UTM_CAMPAIGN for the referrer.
        invokePlayStore(context, packageName, utm_source, DEFAULT_UTM_MEDIUM,
                DEFAULT_UTM_CAMPAIGN);
    }

    /**
     * To display application specified by packageName. Uses given utm_medium and utm_campaign values.
     *
     * @param context     context
     * @param packageName The package name of the app to show
     * @param utm_source  utm_source
     * @param utm_medium  UTM Medium
     * @param utm_campaign utm_campaign
     */
    public static void invokePlayStore(Context context,
                                       String packageName,
                                       String utm_source,
                                       String utm_medium,
                                       String utm_campaign) {
        String restOfTheUrl = formatRestOfTheURL(packageName, utm_source, utm_medium,
                utm_campaign);
        String urlString = PLAY_STORE_INTENT_PREFIX + restOfTheUrl;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        // NEW_TASK lets callers pass a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Log.i("n.h.a.c.AndroidCommons", "Invoking " + urlString);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            String webUrl = PLAY_STORE_WEB_PREFIX + restOfTheUrl;
            Log.i("n.h.a.c.AndroidCommons", "Activity Not Found, Invoking web url " + webUrl);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).addFlags(Intent
                    .FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Formats a reference link based on given parameters.
     *
     * @param packageName The package name of the app to show
     * @param utm_source   UTM_source part
     * @param utm_medium UTM medium
     * @param utm_campaign utm_campaign
     * @return package name followed by the referrer parameter
     */
    private static String formatRestOfTheURL(String packageName,
                                             String utm_source,
                                             String utm_medium,
                                             String utm_campaign) {
        // The referrer value is itself a query string, so its = and & are encoded as %3D and %26
        // to stay one parameter. For example, package "a.b" with source "rating" gives
        // "a.b&referrer=utm_source%3Drating%26utm_medium%3Dreferral%26utm_campaign%3Dinappreferrer".
        // The arguments are not encoded here, so they must not contain & or =.
        return packageName + "&referrer=" + "utm_source%3D" + utm_source + "%26" + "utm_medium%3D" + utm_medium +
                "%26" + "utm_campaign%3D" + utm_campaign;
    }

    public static void invokeMyOtherAppsSearch(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + MY_APPS_QUERY));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google" +
                    ".com/store/search?q=" + MY_APPS_QUERY));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }
    }
}
