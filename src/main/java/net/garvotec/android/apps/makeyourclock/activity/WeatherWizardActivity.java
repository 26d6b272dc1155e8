/*
 * Runs a four-step weather setup wizard in one layout, showing one step panel at a time through
 * updateStep, which the back and forward click listeners receive along with the status text. Step
 * 0 fills the location, units, provider and detection choices once, either by live location
 * detection on first run or from stored settings. Step 1 saves the city and starts a connection
 * test, and step 2 copies the location into the search field. The location text, the pending flag
 * and the Fahrenheit choice survive recreation through the saved instance state, and a result for
 * request code 1 applies a picked place.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

import net.garvotec.android.apps.makeyourclock.activity.utils.ConnectionTestTask;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdateUtils;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class WeatherWizardActivity extends BaseFragmentActivity {



    ConfigHelper settings;
    Button prevButton;
    Button nextButton;


    @SuppressWarnings("FieldCanBeLocal")
    private Button verifyLocationButton;
    @SuppressWarnings("FieldCanBeLocal")
    private Button testLocationButton;
    RadioButton yrnoRadio;
    RadioButton googleRadio;
    EditText location;
    private CheckBox preferFahrenheit;
    EditText searchLocation;
    EditText searchCoordinates;
    private RadioButton searchRadio;
    private RadioButton gpsWifiRadio;
    private RadioButton fixedRadio;
    /**
     * True until step 0 has filled the form once. It is saved as "sis.ft", so a recreated wizard
     * does not detect the location again.
     */
    private boolean locationPending = true;

    /**
     * Current step index, from 0 to stepIds.length - 1. It is not in the saved state, so onCreate
     * always shows step 0 after recreation.
     */
    int step = 0;

    /**
     * The array position is the step index, so step 0 shows weather_wizard_step_1 and step 3 shows
     * weather_wizard_step_4.
     */
    final int[] stepIds = new int[]{R.id.weather_wizard_step_1,
            R.id.weather_wizard_step_2, R.id.weather_wizard_step_3, R.id.weather_wizard_step_4};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weather_wizard);

        settings = new ConfigHelper(this);

        prevButton = (Button) findViewById(R.id.weather_wizard_button_prev);
        nextButton = (Button) findViewById(R.id.weather_wizard_button_next);

        verifyLocationButton = (Button) findViewById(R.id.weather_wizard_step3_location_button_verify);
        verifyLocationButton.setOnClickListener(new VerifyLocationClickListener(this));

        ((ImageView) findViewById(R.id.weather_wizard_get_current_location)).setOnClickListener(new GpsLocateClickListener(this));

        testLocationButton = (Button) findViewById(R.id.weather_wizard_step3_location_button_test);
        testLocationButton.setOnClickListener(new TestLocationClickListener(this));

        googleRadio = (RadioButton) findViewById(R.id.weather_wizard_step4_weather_provider_google);
        googleRadio.setOnCheckedChangeListener(new GoogleProviderCheckListener(this));
        yrnoRadio = (RadioButton) findViewById(R.id.weather_wizard_step4_weather_provider_yrno);
        yrnoRadio.setOnCheckedChangeListener(new YrnoProviderCheckListener(this));

        final TextView statusText = (TextView) findViewById(R.id.weather_wizard_status_text);

        searchRadio = (RadioButton) findViewById(R.id.weather_wizard_step3_location_search);
        searchRadio.setOnCheckedChangeListener(new SearchModeCheckListener(this));
        gpsWifiRadio = (RadioButton) findViewById(R.id.weather_wizard_step3_location_gps_wifi);
        gpsWifiRadio.setOnCheckedChangeListener(new GpsModeCheckListener(this));
        fixedRadio = (RadioButton) findViewById(R.id.weather_wizard_step3_location_fixed);
        fixedRadio.setOnCheckedChangeListener(new FixedModeCheckListener(this));
        location = (EditText) findViewById(R.id.weather_wizard_location);
        
        searchLocation = (EditText) findViewById(R.id.weather_wizard_search_location);
        searchCoordinates = (EditText) findViewById(R.id.weather_wizard_search_coordinates);
        preferFahrenheit = (CheckBox) findViewById(R.id.weather_wizard_i_prefer_f);
        // The checkbox is checked before its listener is attached, so restoring the saved value
        // does not fire FahrenheitCheckListener.
        if (savedInstanceState != null) {
            locationPending = savedInstanceState.getBoolean("sis.ft");
            location.setText(savedInstanceState.getString("sis.cn"));
            preferFahrenheit.setChecked(savedInstanceState.getBoolean("sis.fh"));
            // step 0 attaches the listener only while the location is pending
            preferFahrenheit.setOnCheckedChangeListener(new FahrenheitCheckListener(settings));
        }
        prevButton.setOnClickListener(new StepBackClickListener(this, statusText));
        nextButton.setOnClickListener(new StepForwardClickListener(this, statusText));
        updateStep(prevButton, nextButton, statusText, step);
    }

    final void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * The parameters take longitude first, but the coordinates field shows latitude first. It also
     * re-enables the location field that step 0 disables while detecting.
     */
    final void showLocation(double longitude, double latitude, String locationText) {
        location.setText(locationText);
        location.setEnabled(true);
        searchLocation.setText(locationText);
        searchCoordinates.setText(formatCoordinates(latitude, longitude));
    }

    protected final void updateStep(Button prevButton, Button nextButton, TextView statusText, int step) {

        // Hides the keyboard from both text fields so it does not stay open over the next panel.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(location.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(searchLocation.getWindowToken(), 0);

        // Only the last index, 3, gets the "done" label; every other step shows "next".
        if (step == stepIds.length - 1) {
            nextButton.setText(getResources().getString(R.string.welcome_wizard_button_done));
        } else {
            nextButton.setText(getResources().getString(R.string.welcome_wizard_button_next));
        }

        // Back is disabled only on the first step.
        prevButton.setEnabled(step > 0);

        // Shows exactly one panel. For step 2, only weather_wizard_step_3 is visible and the other
        // three are set to GONE.
        for (int i = 0; i < stepIds.length; i++) {
            final int stepsId = stepIds[i];
            findViewById(stepsId).setVisibility(step == i ? View.VISIBLE : View.GONE);
        }

        // Shows the step one-based, so step 0 reads "1/4".
        statusText.setText((step + 1) + "/" + stepIds.length);

        switch (step) {
            case 0:
                if (locationPending) {
                    final ConfigHelper settings = new ConfigHelper(this);
                    // The box is set from the stored unit before its listener is attached, so
                    // setting it here does not fire the listener.
                    preferFahrenheit.setChecked(settings.getTemperatureUnit().equals("°F"));
                    preferFahrenheit.setOnCheckedChangeListener(new FahrenheitCheckListener(settings));
                    // Next stays disabled while the location is unknown. Only the stored-settings
                    // branch below turns it back on here.
                    setNextEnabled(false);
                    location.setText(getResources().getString(R.string.weather_wizard_step1_detecting_location));
                    location.setEnabled(false);

                    // On the very first run the location comes from live detection through
                    // LocationCallback. Otherwise the stored city, coordinates, provider and
                    // detection method are loaded back into the fields and radio buttons.
                    if (!settings.isWeatherWizardEverExecuted()) {
                        WeatherUpdateUtils.invokeCurrentLocationDetection(this, new LocationCallback(this, settings));
                    } else {
                        showLocation(settings.getWeatherLocationLongitude(), settings.getWeatherLocationLatitude(), settings.getCity());
                        switch (settings.getWeatherProvider()) {
                            case GOOGLE:
                                ((RadioButton) findViewById(R.id.weather_wizard_step4_weather_provider_google)).setChecked(true);
                                break;
                            case YR_NO:
                                ((RadioButton) findViewById(R.id.weather_wizard_step4_weather_provider_yrno)).setChecked(true);
                                break;
                        }
                        switch (settings.getWeatherDetectionMethod()) {
                            case ACTUAL_POSITION:
                                gpsWifiRadio.setChecked(true);
                                break;
                            case FIXED_POSITION:
                                fixedRadio.setChecked(true);
                                break;
                            case GOOGLE_SEARCH:
                                searchRadio.setChecked(true);
                                break;
                        }
                        setNextEnabled(true);
                    }
                    // Cleared after either branch, so returning to step 0 neither detects the
                    // location again nor resets the checkbox.
                    locationPending = false;
                }
                break;
            case 1:
                // The typed city is stored before the test runs. The test gets the same text, both
                // buttons, the step 2 result view and the negated Fahrenheit choice.
                settings.setCity(this.location.getText().toString());
                new ConnectionTestTask(this, this.prevButton, this.nextButton, findViewById(R.id.weather_wizard_step2_body_testing_done), this.location.getText().toString(), !preferFahrenheit.isChecked())
                        .execute();
                break;
            case 2:
                // Fills the search field with the current location so step 3 starts from it.
                searchLocation.setText(location.getText());
                break;
        }
    }

    /**
     * Locale.US fixes the decimal point, and two decimals are kept. Latitude 59.9139 and longitude
     * 10.7522 give "59.91;10.75", with latitude first.
     */
    public static String formatCoordinates(final double latitude, final double longitude) {
        return String.format(Locale.US, "%2.2f;%2.2f", latitude, longitude);
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones onCreate reads back: city text, pending flag and Fahrenheit
        // choice.
        outState.putString("sis.cn", location.getText().toString());
        outState.putBoolean("sis.ft", locationPending);
        outState.putBoolean("sis.fh", preferFahrenheit.isChecked());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and a null intent changes nothing. A missing coordinate
        // extra falls back to 0, so a result with no coordinates stores 0;0.
        if (requestCode == 1) {
            if (data != null) {
                final float longitude = data.getFloatExtra("longitude", 0f);
                final float latitude = data.getFloatExtra("latitude", 0f);
                final String cityName = data.getStringExtra("cityName");
                searchCoordinates.setText(formatCoordinates(latitude, longitude));
                location.setText(cityName);
                searchLocation.setText(cityName);
                // Checking the fixed-position radio marks the picked place as a fixed location,
                // and it is written straight to the settings.
                fixedRadio.setChecked(true);
                settings.setWeatherLocationLatitude(latitude);
                settings.setWeatherLocationLongitude(longitude);
                settings.setCity(cityName);
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back closes the whole wizard at any step and consumes the key instead of going to the
        // previous step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
