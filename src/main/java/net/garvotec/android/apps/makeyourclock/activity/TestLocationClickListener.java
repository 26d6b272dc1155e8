/*
 * Starts a weather reload from inside the wizard, so the current location settings can be tried
 * before finishing.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdateUtils;

/**
 * Loads the weather for the location mode chosen in the weather wizard, as the app will load it,
 * and tells by toasts whether that worked.
 */
class TestLocationClickListener implements View.OnClickListener {

    private final WeatherWizardActivity activity;

    TestLocationClickListener(final WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Passes the activity itself, unlike the final step, which passes the application context,
        // because the wizard stays open here.
        WeatherUpdateUtils.reloadWeather(activity, true);
    }
}
