package net.garvotec.android.apps.makeyourclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.WeatherServerRule;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdateUtils;
import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.WeatherDetectionMethod;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherWizardActivityTest {

    @Rule
    public WeatherServerRule server = new WeatherServerRule();

    private Application app;
    private ShadowLocationManager locationManager;
    private WeatherWizardActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new ConfigHelper(app).setTemperatureUnit("°C");
        MakeYourClockApp.setWeatherForecastProviderName(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fourStepsStoreLocationProviderAndUnit() {
        final Location position = new Location(LocationManager.NETWORK_PROVIDER);
        position.setLatitude(50.08);
        position.setLongitude(14.42);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
        activity = Robolectric.buildActivity(WeatherWizardActivity.class).setup().get();

        // no geocoder answers here, so the detected place has no name yet
        assertEquals(app.getString(R.string.unknown_location), text(R.id.weather_wizard_location));
        assertEquals("50.08;14.42", text(R.id.weather_wizard_search_coordinates));
        ((EditText) activity.findViewById(R.id.weather_wizard_location)).setText("Prague");
        click(R.id.weather_wizard_i_prefer_f);
        click(R.id.weather_wizard_button_next);
        assertTrue(text(R.id.weather_wizard_step2_body_testing_done).startsWith("The weather for Prague was loaded"));
        assertTrue(text(R.id.weather_wizard_step2_body_testing_done).contains("°F"));
        click(R.id.weather_wizard_button_next);
        click(R.id.weather_wizard_step3_location_fixed);
        click(R.id.weather_wizard_button_next);
        click(R.id.weather_wizard_step4_weather_provider_google);
        assertEquals(app.getString(R.string.welcome_wizard_button_done), text(R.id.weather_wizard_button_next));
        click(R.id.weather_wizard_button_next);

        final ConfigHelper config = new ConfigHelper(app);
        assertEquals("Prague", config.getCity());
        assertEquals(50.08, config.getWeatherLocationLatitude(), 0.001);
        assertEquals(14.42, config.getWeatherLocationLongitude(), 0.001);
        assertEquals(WeatherDetectionMethod.FIXED_POSITION, config.getWeatherDetectionMethod());
        assertEquals(WeatherInfoProvider.GOOGLE, config.getWeatherProvider());
        assertEquals("°F", config.getTemperatureUnit());
        assertTrue(config.isWeatherWizardEverExecuted());
        assertTrue(activity.isFinishing());
        assertEquals("Google", MakeYourClockApp.getWeatherForecastProviderName());
    }

    @Test
    public void searchedPlaceIsFoundAndLoadedByItsName() {
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity = Robolectric.buildActivity(WeatherWizardActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.weather_wizard_location).isEnabled());
        ((EditText) activity.findViewById(R.id.weather_wizard_location)).setText("Brno");
        click(R.id.weather_wizard_button_next);
        click(R.id.weather_wizard_button_next);

        click(R.id.weather_wizard_step3_location_search);
        assertFalse(activity.findViewById(R.id.weather_wizard_button_next).isEnabled());
        assertEquals("Brno", text(R.id.weather_wizard_search_location));
        click(R.id.weather_wizard_step3_location_button_verify);
        assertTrue(activity.findViewById(R.id.weather_wizard_button_next).isEnabled());
        assertEquals(WeatherDetectionMethod.GOOGLE_SEARCH, new ConfigHelper(app).getWeatherDetectionMethod());

        WeatherUpdateUtils.reloadWeather(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Brno", MakeYourClockApp.getWeatherCity());
        assertEquals("Google", MakeYourClockApp.getWeatherForecastProviderName());
    }
}
