/*
 * Supplies the JSON of the design that a save stores.
 */
package net.garvotec.android.apps.makeyourclock.activity.interfaces;

import org.json.JSONObject;

/**
 * Gives the design to be saved.
 */
public interface JsonGetter {
    JSONObject getJson();
}
