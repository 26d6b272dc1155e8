package net.garvotec.android.apps.makeyourclock.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Provides information if we are running on keyguard.
 */
public abstract class KeyGuardInfoProvider {
    /**
     * Should be used to retrieve the instance.
     *
     * @return KeyGuardInfoProvider object that should be used for the keyguard checking
     */
    public static KeyGuardInfoProvider getInstance() {
        // Created lazily without locking. Neither implementation holds state, so any instance
        // created answers the same.
        if (instance == null) {
            // Widget options and the host category exist only from API 17 (JELLY_BEAN_MR1). Older
            // devices get the provider that always answers false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                instance = new KeyGuardInfoProvider42AndBeyond();
            } else {
                instance = new KeyGuardInfoProviderPre42();
            }
        }
        return instance;
    }

    private static KeyGuardInfoProvider instance;

    /**
     * @param appWidgetManager AppWidgetManager handle
     * @param appWidgetId      App widget Id
     * @return True if we are run in keyguard
     */
    public abstract boolean isKeyGuard(AppWidgetManager appWidgetManager, int appWidgetId);

    /**
     * Provider for pre 4.2 devices.
     * Always return false, because only 4.2 and above have keyguard widgets.
     */
    static class KeyGuardInfoProviderPre42 extends KeyGuardInfoProvider {
        @Override
        public boolean isKeyGuard(AppWidgetManager appWidgetManager, int appWidgetId) {
            return false;
        }
    }

    /**
     * Provider for 4.2+ devices.
     * Return true if we are run from keyguard
     */
    static class KeyGuardInfoProvider42AndBeyond extends KeyGuardInfoProvider {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean isKeyGuard(AppWidgetManager appWidgetManager, int appWidgetId) {
            final Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // A missing category reads as 0, which counts as not keyguard.
            int category = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, 0);
            Log.d("MakeYourClock", "keyGuard: category=" + category);
            // The category is a bit mask that may carry several bits, so only the keyguard bit is
            // tested.
            return (category & AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) > 0;

        }
    }
}
