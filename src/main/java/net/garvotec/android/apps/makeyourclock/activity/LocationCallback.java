/*
 * Passes the outcome of location detection to WeatherWizardActivity. Each answer is posted with
 * runOnUiThread before any view is touched. A detected position is written to ConfigHelper and
 * shown. Both failure kinds go through notDetected, which clears the location field and enables it
 * for typing. Next is enabled on every path, so the wizard can go on whatever detection answered.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.Toast;

import net.garvotec.android.apps.makeyourclock.data.weather.CurrentLocationCallback;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Takes the device's location into the weather wizard: a detected place is stored as the
 * position and shown; when none is found, the user types the name. The detection may answer on
 * another thread.
 */
class LocationCallback implements CurrentLocationCallback {

    private final WeatherWizardActivity activity;
    private final ConfigHelper settings;

    LocationCallback(final WeatherWizardActivity activity, final ConfigHelper settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void locationDetected(final double longitude, final double latitude, final String city) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The settings take floats, so the coordinates are narrowed from double and keep
                // about seven significant digits.
                settings.setWeatherLocationLongitude((float) longitude);
                settings.setWeatherLocationLatitude((float) latitude);
                activity.showLocation(longitude, latitude, city);
                activity.setNextEnabled(true);
            }
        });
    }

    @Override
    public void onUnknownLocation(final String errorMessage) {
        // The error message is dropped; both failure kinds show the same toast.
        notDetected();
    }

    @Override
    public void onSecurityError(final String errorMessage) {
        notDetected();
    }

    private void notDetected() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared and enabled so the user can type the place instead.
                activity.location.setText("");
                activity.location.setEnabled(true);
                Toast.makeText(activity, R.string.weather_wizard_step1_location_not_detected, Toast.LENGTH_LONG).show();
                activity.setNextEnabled(true);
            }
        });
    }
}
