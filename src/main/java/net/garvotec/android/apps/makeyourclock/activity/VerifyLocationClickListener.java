package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.activity.utils.ConnectionTestTask;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUtils;
import net.garvotec.android.apps.makeyourclock.utils.WeatherDetectionMethod;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Searches the place typed in the weather wizard's search field by loading its weather by name;
 * when that works, the place becomes the weather location, loaded by its name from then on.
 */
class VerifyLocationClickListener implements View.OnClickListener {

    private final WeatherWizardActivity activity;

    VerifyLocationClickListener(final WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final String name = activity.searchLocation.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        final boolean celsius = !WeatherUtils.DEGREES_OF_FAHRENHEIT.equals(activity.settings.getTemperatureUnit());
        new ConnectionTestTask(activity, activity.prevButton, activity.nextButton,
                (TextView) activity.findViewById(R.id.weather_wizard_step3_location_verify_result), name, celsius) {
            @Override
            protected boolean onTested(final boolean loaded) {
                if (loaded) {
                    activity.settings.setCity(name);
                    activity.settings.setWeatherDetectionMethod(WeatherDetectionMethod.GOOGLE_SEARCH);
                    activity.location.setText(name);
                }
                return loaded;
            }
        }.execute(new Void[0]);
    }
}
