/*
 * Base for a helper that keeps settings in a private SharedPreferences file whose name the
 * subclass supplies. A subclass is built with a widget id and names each setting; the typed
 * get/put/remove methods append that id to the name, so several widgets share one file without
 * clashing. Each put commits at once.
 */
package net.garvotec.android.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of an app kept in one SharedPreferences file. The global ones are read and written
 * through sharedPrefs; the get/put helpers keep a value per widget, under a key that carries the
 * widget id.
 */
public abstract class AbstractConfigHelper {

    protected final SharedPreferences sharedPrefs;
    private final int appWidgetId;

    protected AbstractConfigHelper(final Context context, final int appWidgetId) {
        // getPrefsName is abstract and is called here from the constructor, so a subclass
        // implementation must not depend on its own fields, which are not yet assigned at this
        // point.
        this.sharedPrefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        this.appWidgetId = appWidgetId;
    }

    /**
     * Name of the preferences file.
     */
    protected abstract String getPrefsName();

    private String key(final String name) {
        // Example: the name "color" with widget id 12 gives the key "color_12". Every
        // get/put/remove goes through this method, so a value stored under one id is invisible to
        // a helper built with another id.
        return name + "_" + appWidgetId;
    }

    protected boolean getBoolean(final String name, final boolean defaultValue) {
        return sharedPrefs.getBoolean(key(name), defaultValue);
    }

    protected void putBoolean(final String name, final boolean value) {
        // commit writes synchronously before returning, so the value is stored when the put
        // returns; its boolean result is ignored here.
        sharedPrefs.edit().putBoolean(key(name), value).commit();
    }

    protected String getString(final String name, final String defaultValue) {
        return sharedPrefs.getString(key(name), defaultValue);
    }

    protected void putString(final String name, final String value) {
        sharedPrefs.edit().putString(key(name), value).commit();
    }

    protected int getInt(final String name, final int defaultValue) {
        return sharedPrefs.getInt(key(name), defaultValue);
    }

    protected void putInt(final String name, final int value) {
        sharedPrefs.edit().putInt(key(name), value).commit();
    }

    protected long getLong(final String name, final long defaultValue) {
        return sharedPrefs.getLong(key(name), defaultValue);
    }

    protected void putLong(final String name, final long value) {
        sharedPrefs.edit().putLong(key(name), value).commit();
    }

    /**
     * Removes the value kept for this widget.
     */
    protected void remove(final String name) {
        sharedPrefs.edit().remove(key(name)).commit();
    }
}
