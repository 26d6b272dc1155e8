/*
 * Disables the widget provider component of every WidgetSize that TabletEditionConfig.widgetSizes
 * does not return for this application. Sizes it does return are left as they are, and nothing is
 * re-enabled here. All failures are logged rather than thrown.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;

public class ExcessiveWidgetSizesDisabler {

    public static void disableTooBigWidgets(Application application) {
        // Any failure, including a null size array, is logged and swallowed, so the caller never
        // receives an exception.
        try {
            final PackageManager pm = application.getPackageManager();
            WidgetSize[] availableSizes = TabletEditionConfig.widgetSizes(application);
            for (WidgetSize widgetSize : WidgetSize.values()) {
                if (!isInAvailableSizes(widgetSize, availableSizes)) {
                    // The try around each size lets the remaining sizes still be disabled when one
                    // component fails.
                    try {
                        final ComponentName cn = new ComponentName(application, widgetSize.getAppWidgetProvider());
                        // DONT_KILL_APP keeps the running process alive, and the disabled state
                        // persists across restarts.
                        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        Log.i("MakeYourClock", "Disabling size " + widgetSize);
                    } catch (Exception e) {
                        Log.w("MakeYourClock", "Error disabling widget for size " + widgetSize, e);
                    }
                }
            }
        } catch (Throwable t) {
            Log.w("MakeYourClock", "Error disabling too big widgets", t);
        }
    }

    /**
     * A linear scan with == is enough because enum constants are singletons; an empty array
     * returns false, so every size would be disabled.
     */
    private static boolean isInAvailableSizes(final WidgetSize widgetSize, final WidgetSize[] availableSizes) {
        boolean result = false;
        for (WidgetSize availableSize : availableSizes) {
            if (availableSize == widgetSize) {
                result = true;
                break;
            }
        }
        return result;
    }
}
