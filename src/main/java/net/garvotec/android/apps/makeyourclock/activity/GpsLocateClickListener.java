/*
 * Starts location detection again for the weather wizard: it blocks the Next button and the
 * location field, shows a detecting message, then asks WeatherUpdateUtils to report to a new
 * LocationCallback.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdateUtils;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Detects the device's location again for the weather wizard's first step.
 */
class GpsLocateClickListener implements View.OnClickListener {

    private final WeatherWizardActivity activity;

    GpsLocateClickListener(final WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Disabled first so the wizard cannot advance while the field shows the detecting message
        // instead of a location.
        activity.setNextEnabled(false);
        activity.location.setText(R.string.weather_wizard_step1_detecting_location);
        activity.location.setEnabled(false);
        WeatherUpdateUtils.invokeCurrentLocationDetection(activity, new LocationCallback(activity, activity.settings));
    }
}
