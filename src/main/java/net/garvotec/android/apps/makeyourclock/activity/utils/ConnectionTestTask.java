/*
 * Tests a weather lookup for a named place as an AsyncTask. onPreExecute locks the wizard's Prev
 * and Next buttons and hides the old result, and doInBackground loads the forecast. onPostExecute
 * then writes a success or failure line and unlocks the buttons. Subclasses decide through
 * onTested whether Next comes back enabled after a failed load.
 */
package net.garvotec.android.apps.makeyourclock.activity.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherForecastCondition;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherSet;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUtils;
import net.garvotec.android.apps.makeyourclock.model.enums.NumberFormatting;
import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Loads the weather for a place given by its name and shows in the result view whether that
 * worked, with the current temperature in the unit chosen and today's forecast. The wizard's
 * buttons are disabled while it loads.
 */
public class ConnectionTestTask extends AsyncTask<Void, Void, WeatherSet> {

    private final Activity activity;
    private final Button prevButton;
    private final Button nextButton;
    private final TextView resultView;
    private final String location;
    /**
     * True shows the temperature in Celsius, false in Fahrenheit; the loaded value is always
     * handed over in Celsius.
     */
    private final boolean celsius;

    public ConnectionTestTask(final Activity activity, final Button prevButton, final Button nextButton,
                              final TextView resultView, final String location, final boolean celsius) {
        this.activity = activity;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.resultView = resultView;
        this.location = location;
        this.celsius = celsius;
    }

    @Override
    protected void onPreExecute() {
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        // Hidden so that a result from an earlier test is not read as this one's.
        resultView.setVisibility(View.GONE);
    }

    @Override
    protected WeatherSet doInBackground(final Void... params) {
        // Always uses the GOOGLE provider constant, not a provider passed in; location is the
        // place text given to the constructor.
        return WeatherInfoProvider.GOOGLE.loadWeatherForecast(location);
    }

    @Override
    protected void onPostExecute(final WeatherSet weather) {
        // Success needs a reply with current conditions and at least one forecast, which also
        // makes get(0) below safe from an empty list; a null reply counts as failure.
        final boolean loaded = weather != null && weather.getWeatherCurrentCondition() != null
                && !weather.getWeatherForecastConditions().isEmpty();
        if (loaded) {
            final WeatherForecastCondition today = weather.getWeatherForecastConditions().get(0);
            // The current temperature is converted from Celsius to the chosen unit and formatted
            // as a plain number.
            final String temperature = WeatherUtils.convertTemperatureToString(NumberFormatting.NUMBER,
                    weather.getWeatherCurrentCondition().getTempCelcius(), WeatherUtils.DEGREES_OF_CELSIUS,
                    celsius ? WeatherUtils.DEGREES_OF_CELSIUS : WeatherUtils.DEGREES_OF_FAHRENHEIT, false, false);
            resultView.setText(activity.getString(R.string.weather_wizard_test_success, location, temperature, today.getCondition()));
        } else {
            resultView.setText(activity.getString(R.string.weather_wizard_test_failure, location));
        }
        resultView.setVisibility(View.VISIBLE);
        prevButton.setEnabled(true);
        // Prev always comes back; Next follows onTested, so a subclass can hold the wizard on this
        // step after a failure.
        nextButton.setEnabled(onTested(loaded));
    }

    /**
     * Told whether the weather was loaded; answers whether the wizard may go on, which it may
     * either way unless a subclass says otherwise.
     */
    protected boolean onTested(final boolean loaded) {
        return true;
    }
}
