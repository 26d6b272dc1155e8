/*
 * A single shared logger for the weather steps, writing to Android's log under one tag. Successes
 * are logged at info level and failures at warning level, with the exception when one is given.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.util.Log;

/**
 * Logs the steps and failures of the weather loading.
 */
public class WeatherLogging {

    private static final String TAG = "MakeYourClockWeather";
    private static final WeatherLogging INSTANCE = new WeatherLogging();

    public static WeatherLogging getInstance() {
        return INSTANCE;
    }

    public void logDetectedLocation(double longitude, double latitude, String city) {
        // Latitude is logged before longitude, the reverse of the parameter order; the altitude
        // error does the same.
        Log.i(TAG, "Location detected: " + latitude + "," + longitude + " (" + city + ")");
    }

    public void logSecurityError(String errorMessage) {
        Log.w(TAG, "Security error: " + errorMessage);
    }

    public void logUnknownLocation(String errorMessage) {
        Log.w(TAG, "Unknown location: " + errorMessage);
    }

    public void logErrorLoadingWeather(Exception e) {
        Log.w(TAG, "Error loading weather", e);
    }

    public void logSuccess() {
        Log.i(TAG, "Weather loaded");
    }

    public void logErrorDetectingAltitude(double longitude, double latitude) {
        Log.w(TAG, "Error detecting altitude of " + latitude + "," + longitude);
    }

    public void logErrorParsingUrl(String url, Exception e) {
        Log.w(TAG, "Error loading " + url, e);
    }
}
