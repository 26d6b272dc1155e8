/*
 * Callback after a save, with the JSONs source, the name the design was stored under and its JSON.
 */
package net.garvotec.android.apps.makeyourclock.activity.interfaces;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;

import org.json.JSONObject;

/**
 * Told that a design was stored under a name.
 */
public interface OnDesignSavedCallback {
    void designSaved(JSONsCache.JSONsSource jsonsSource, String documentName, JSONObject json);
}
