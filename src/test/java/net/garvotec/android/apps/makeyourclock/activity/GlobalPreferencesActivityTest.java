/*
 * Drives the global settings screen as a user would: it reaches the screen through the welcome
 * screen's settings button, changes each setting through its views, and reads the stored values
 * back through a ConfigHelper built on the same activity. The screen is built from the intent the
 * welcome screen fired, so the test also covers that hand-off and the weather wizard launch that
 * follows.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalPreferencesActivityTest {

    @Test
    public void homeScreenOpensGlobalSettingsWhichStoreTheirValues() {
        final WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On a first start the welcome screen launches its wizard first. Popping that intent here
        // makes the next getNextStartedActivity call return the intent fired by the settings
        // button.
        shadowOf(home).getNextStartedActivity(); // the welcome wizard of the first start
        home.findViewById(R.id.welcomeButtonGlobalSettings).performClick();
        final Intent intent = shadowOf(home).getNextStartedActivity();
        // The activity is built from the captured intent, so it starts with whatever extras the
        // welcome screen put in.
        final GlobalPreferencesActivity activity = Robolectric.buildActivity(GlobalPreferencesActivity.class, intent).setup().get();
        final ConfigHelper config = new ConfigHelper(activity);

        activity.findViewById(R.id.global_preferences_fahrenheit).performClick();
        activity.findViewById(R.id.global_preferences_provider_google).performClick();
        ((Spinner) activity.findViewById(R.id.global_preferences_update_interval)).setSelection(1);
        // The Spinner reports a selection through a posted message, so the main looper is idled
        // before the stored interval is read. The test expects position 1 to store 60.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.global_preferences_force_english).performClick();
        assertEquals("°F", config.getTemperatureUnit());
        assertEquals(WeatherInfoProvider.GOOGLE, config.getWeatherProvider());
        assertEquals(60, config.getWeatherUpdateInterval());
        assertTrue(config.isForceEnglish());

        ((EditText) activity.findViewById(R.id.global_preferences_unlock_code)).setText("ABCD-1234");
        // The entered code is stored even though the status text still reads not unlocked and
        // isFullVersion stays false.
        activity.findViewById(R.id.global_preferences_unlock).performClick();
        assertEquals("ABCD-1234", config.getUnlockCode());
        assertEquals(activity.getString(R.string.global_preferences_not_unlocked),
                ((TextView) activity.findViewById(R.id.global_preferences_unlock_status)).getText().toString());
        assertFalse(MakeYourClockLicenseManager.isFullVersion(activity));

        activity.findViewById(R.id.global_preferences_weather_location).performClick();
        // The location entry edits nothing on this screen; it only starts the weather wizard.
        assertEquals(WeatherWizardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
