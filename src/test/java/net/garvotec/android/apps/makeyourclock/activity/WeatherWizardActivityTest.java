/*
 * Walks the weather wizard through its steps under Robolectric. The shadow location manager
 * decides what position the wizard detects, and a custom Geocoder shadow decides what a place
 * search finds. Each test then reads back what the wizard stored through ConfigHelper. setUp
 * resets the temperature unit and the static forecast provider name and grants location
 * permissions, so each test starts from the same state. Clicks always go through click, which
 * idles the main looper so posted UI work has run before any assertion.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.WeatherServerRule;
import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.WeatherDetectionMethod;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherWizardActivityTest {

    /**
     * A JUnit rule field, so it wraps every test in this class.
     */
    @Rule
    public WeatherServerRule server = new WeatherServerRule();

    private Application app;
    private ShadowLocationManager locationManager;
    private WeatherWizardActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starting from °C means the later °F checks can only pass if the wizard itself changed
        // the unit.
        new ConfigHelper(app).setTemperatureUnit("°C");
        // The provider name is static, so it is cleared here; otherwise the Google value set by
        // one test would leak into the next.
        MakeYourClockApp.setWeatherForecastProviderName(null);
        // Both permissions are granted up front so the wizard can read locations without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post work to the main looper; idling runs it before the caller
        // asserts.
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
        // With the network provider on and this last known fix, the wizard detects 50.08/14.42 on
        // start.
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
        activity = Robolectric.buildActivity(WeatherWizardActivity.class).setup().get();

        // no geocoder answers here, so the detected place has no name yet
        assertEquals(app.getString(R.string.unknown_location), text(R.id.weather_wizard_location));
        // Coordinates are shown as latitude;longitude, here 50.08;14.42.
        assertEquals("50.08;14.42", text(R.id.weather_wizard_search_coordinates));
        ((EditText) activity.findViewById(R.id.weather_wizard_location)).setText("Prague");
        click(R.id.weather_wizard_i_prefer_f);
        // Step 1 to step 2, where loading the weather is tried with the typed name and the chosen
        // unit.
        click(R.id.weather_wizard_button_next);
        assertTrue(text(R.id.weather_wizard_step2_body_testing_done).startsWith("The weather for Prague was loaded"));
        assertTrue(text(R.id.weather_wizard_step2_body_testing_done).contains("°F"));
        // Step 2 to 3, choosing a fixed location, then 3 to 4, choosing Google. On the last step
        // the next button reads done and finishes the wizard.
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
        // Finishing also publishes the chosen provider's name through the static MakeYourClockApp
        // field.
        assertEquals("Google", MakeYourClockApp.getWeatherForecastProviderName());
    }

    @Test
    public void recreatedWizardStillStoresTheUnit() {
        // With both providers off the wizard detects nothing, so the test only checks the unit
        // handler after recreation.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final ActivityController<WeatherWizardActivity> controller = Robolectric.buildActivity(WeatherWizardActivity.class).setup();
        // recreate destroys and rebuilds the activity as a configuration change would; the unit
        // click must still reach ConfigHelper on the new instance.
        activity = controller.recreate().get();
        click(R.id.weather_wizard_i_prefer_f);
        assertEquals("°F", new ConfigHelper(app).getTemperatureUnit());
    }

    /**
     * Answers a search by name with the places a test gives it.
     */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static and shared by every test using this shadow; entries put here stay for later tests
         * in the same JVM.
         */
        static final Map<String, Address> PLACES = new HashMap<>();

        /**
         * Shadows the listener form of getFromLocationName. It answers at once on the calling
         * thread with one Address on an exact name match, or an empty list otherwise.
         */
        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            final Address place = PLACES.get(name);
            // An unknown name yields an empty list rather than null, which is the path the
            // wizard's not found message comes from.
            listener.onGeocode(place == null ? Collections.<Address>emptyList() : Collections.singletonList(place));
        }
    }

    /**
     * Switches step 3 to search mode, types the name and presses verify. It then waits until the
     * wizard reacts.
     */
    private void search(String name) throws InterruptedException {
        click(R.id.weather_wizard_step3_location_search);
        ((EditText) activity.findViewById(R.id.weather_wizard_search_location)).setText(name);
        click(R.id.weather_wizard_step3_location_button_verify);
        // Polls up to 50 times at 100 ms, about 5 s, until either next becomes enabled (a match)
        // or the verify result line is shown (no match). The looper is idled each round so a
        // result posted from another thread can be delivered.
        for (int i = 0; i < 50 && !activity.findViewById(R.id.weather_wizard_button_next).isEnabled()
                && activity.findViewById(R.id.weather_wizard_step3_location_verify_result).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void searchedPlaceBecomesTheFixedPosition() throws InterruptedException {
        final Address brno = new Address(Locale.getDefault());
        brno.setLocality("Brno");
        brno.setLatitude(49.19);
        brno.setLongitude(16.61);
        PlacesGeocoder.PLACES.put("Brno", brno);
        // Both providers off, so any fixed position must come from the search, not from detection.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity = Robolectric.buildActivity(WeatherWizardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.weather_wizard_location)).setText("Brno");
        // Two next clicks go from step 1 to step 3, where the location search lives.
        click(R.id.weather_wizard_button_next);
        click(R.id.weather_wizard_button_next);

        search("Brno");
        final ConfigHelper config = new ConfigHelper(app);
        assertTrue(((RadioButton) activity.findViewById(R.id.weather_wizard_step3_location_fixed)).isChecked());
        // A match switches the wizard to the fixed position and stores the found place's
        // coordinates and locality at once.
        assertEquals("49.19;16.61", text(R.id.weather_wizard_search_coordinates));
        assertEquals(WeatherDetectionMethod.FIXED_POSITION, config.getWeatherDetectionMethod());
        assertEquals(49.19, config.getWeatherLocationLatitude(), 0.001);
        assertEquals("Brno", config.getCity());

        // a name with no match says so and changes nothing
        search("Qzxwv Nowhereville");
        // The not found text is the string resource formatted with the searched name.
        assertEquals(app.getString(R.string.weather_wizard_search_not_found, "Qzxwv Nowhereville"),
                text(R.id.weather_wizard_step3_location_verify_result));
        // No match leaves next disabled, and the stored Brno position is kept.
        assertFalse(activity.findViewById(R.id.weather_wizard_button_next).isEnabled());
        assertEquals(WeatherDetectionMethod.FIXED_POSITION, config.getWeatherDetectionMethod());
        assertEquals("Brno", config.getCity());
    }
}
