/*
 * Checks the screen that a weather loading error notification opens. It shows the error's title,
 * advice and message, and offers buttons for corrective actions. The first test posts a real
 * notification through WeatherErrorNotificationHelper, pulls the saved intent out of its
 * PendingIntent and builds the activity from it, so the path from notification to screen is tested
 * end to end. The other tests check that a newer error overwrites the pending one's extras, and
 * that an error type with no corrective actions hides the message, action section and buttons.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherErrorNotificationHelper;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherLoadingErrorActivityTest {

    /**
     * Reads the shown text of the view with this id. The view must be a TextView, or the cast
     * throws.
     */
    private static String text(WeatherLoadingErrorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationOpensErrorTextsAndCorrectiveActions() {
        final Application app = RuntimeEnvironment.getApplication();
        WeatherErrorNotificationHelper.notifyError(app, WeatherErrorNotificationHelper.Errors.UNABLE_TO_DETECT_LOCATION,
                "LocationManager: timeout!");
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The saved intent is what a tap on the notification would start, so the screen gets the
        // same error type and message extras a user would see.
        final Intent intent = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        final WeatherLoadingErrorActivity activity = Robolectric.buildActivity(WeatherLoadingErrorActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.weather_loading_error_notification_text_unable_detect_location),
                text(activity, R.id.weather_loading_error_title));
        assertEquals(app.getString(R.string.weather_loading_error_notification_text_unable_detect_location_advice),
                text(activity, R.id.weather_loading_error_advice));
        // The message view wraps the detail in further text, so only containment is checked.
        assertTrue(text(activity, R.id.weather_loading_error_message).contains("LocationManager: timeout!"));
        assertEquals(app.getString(R.string.weather_loading_error_notification_text_unable_detect_location_action2),
                text(activity, R.id.weather_loading_error_button_2));

        // Each getNextStartedActivity call pops one started intent. Each click must therefore be
        // checked before the next button is pressed.
        activity.findViewById(R.id.weather_loading_error_button_1).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.weather_loading_error_button_3).performClick();
        assertEquals(GlobalPreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // "stop loading" asks first, then stops the loading and clears the notification
        activity.findViewById(R.id.weather_loading_error_button_4).performClick();
        // Button 4 only opens a confirmation dialog; its positive button does the work, and idling
        // lets posted work finish before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping is seen through the update interval, which the test expects to be stored as
        // 9999999999.
        assertEquals(9999999999L, new ConfigHelper(app).getWeatherUpdateInterval());
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterErrorReplacesTheShownOne() {
        final Application app = RuntimeEnvironment.getApplication();
        WeatherErrorNotificationHelper.notifyError(app, WeatherErrorNotificationHelper.Errors.UNABLE_TO_DETECT_LOCATION,
                "LocationManager: timeout!");
        WeatherErrorNotificationHelper.notifyError(app, WeatherErrorNotificationHelper.Errors.LOADING_FAILED, "HTTP 500");
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Only index 0 is read, and it carries the second error's extras under the keys errorType
        // and errorMessage.
        final Intent intent = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(WeatherErrorNotificationHelper.Errors.LOADING_FAILED.name(), intent.getStringExtra("errorType"));
        assertEquals("HTTP 500", intent.getStringExtra("errorMessage"));
    }

    @Test
    public void errorWithoutCorrectiveActionsShowsNoButtons() {
        // Only the type extra is set, with no errorMessage, so the message view is expected to be
        // hidden along with the corrective actions.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherLoadingErrorActivity.class)
                .putExtra("errorType", WeatherErrorNotificationHelper.Errors.SECURITY_ERROR.name());
        final WeatherLoadingErrorActivity activity = Robolectric.buildActivity(WeatherLoadingErrorActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.weather_loading_error_message).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.weather_loading_error_corrective_action).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.weather_loading_error_button_1).getVisibility());
    }
}
