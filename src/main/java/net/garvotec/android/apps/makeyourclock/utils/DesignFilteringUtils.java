/*
 * Chooses which stored designs fit a widget size by scanning the raw JSON text held in each entry
 * of the source. With no size it returns every key. Otherwise it keeps the keys whose String value
 * contains the size's toString() text, logging each test, and it never selects a non-String value.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;

public class DesignFilteringUtils {


    public static Set<String> filterDesigns(final JSONsCache.JSONsSource sharedPreferences, final WidgetSize widgetSize) {
        Log.d("MakeYourClock", "filtering designs: " + widgetSize);
        final Set<String> result;
        if (widgetSize == null) {
            // A null size means no filtering, so every key of the source map is returned.
            result = sharedPreferences.getAll().keySet();
        } else {
            result = new HashSet<String>();
            String widgetSizeText = widgetSize.toString();
            for (final Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
                final Object value = entry.getValue();
                Log.d("MakeYourClock", "testing: " + value);
                if (value instanceof String) {
                    final String json = (String) value;
                    // This is a plain substring test, not JSON parsing: the size text counts
                    // wherever it appears in the value, but a match starting at index 0 is
                    // rejected because indexOf must return more than 0.
                    if (json.indexOf(widgetSizeText) > 0) {
                        result.add(entry.getKey());
                    } else {
                        Log.d("MakeYourClock", "Not found.");
                    }
                } else {
                    Log.d("MakeYourClock", "Not an instance of String");
                }
            }
        }

        return result;
    }
}
