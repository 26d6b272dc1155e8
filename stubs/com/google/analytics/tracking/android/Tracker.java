/*
 * Writes the four event fields, slash-separated, under EasyTracker's log tag.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the Google Analytics SDK's Tracker, which no registry serves: events are only
 * logged.
 */
public class Tracker {

    public void trackEvent(String category, String action, String label, Long value) {
        Log.d("EasyTracker", "event " + category + "/" + action + "/" + label + "/" + value);
    }
}
