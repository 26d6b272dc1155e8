/*
 * Handles only the fire-setting broadcast. It scrubs the intent and its bundle, and for a valid
 * bundle stores the value under the variable's name in MakeYourClockApp. It then asks every widget
 * to redraw, so elements showing the variable pick up the new value. The bundles it reads are the
 * ones EditActivity builds.
 */
package net.garvotec.android.apps.makeyourclock.plugins.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.plugins.locale.bundle.BundleScrubber;
import net.garvotec.android.apps.makeyourclock.plugins.locale.bundle.PluginBundleManager;

/**
 * Receives the Locale or Tasker app's firing of the setting: keeps the variable's value, and the
 * widgets show it.
 */
public class FireReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored before the extras are touched.
        if (!com.twofortyfouram.locale.api.Intent.ACTION_FIRE_SETTING.equals(intent.getAction())) {
            return;
        }
        BundleScrubber.scrub(intent);
        final Bundle bundle = intent.getBundleExtra(com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE);
        BundleScrubber.scrub(bundle);
        if (PluginBundleManager.isBundleValid(bundle)) {
            final String name = bundle.getString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_NAME);
            Log.d(Constants.LOG_TAG, "Locale variable " + name + " set");
            // The value is stored before the widgets are updated, so the redraw already sees it.
            MakeYourClockApp.setLocaleVariableValue(name, bundle.getString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_VALUE));
            MakeYourClockApp.updateAllWidgets(context);
        }
    }
}
