/*
 * Tests the 4x2 home-screen clock widget from placement to deletion. setUp stores two designs in
 * the editor's design store and registers a widget with the shadow AppWidgetManager. configure()
 * runs ConfigureActivity for that widget and picks the only design offered. The tests then inspect
 * the bitmap in the widget's image view, the activity a tap starts, the minute alarm and the
 * per-widget settings in ConfigHelper. system() delivers widget broadcasts straight to the
 * provider and drains the main looper, so their effects show at once.
 */
package net.garvotec.android.apps.makeyourclock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import net.garvotec.android.apps.makeyourclock.TestSupport;
import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.PresetDesigns;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x2;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    private JSONsCache.JSONsSource designs;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetCaches();
        app = RuntimeEnvironment.getApplication();
        // The design store the editor uses, so designs put here are the ones the configuration and
        // the editor list.
        designs = EditorActivity.createSharedPreferences(app);
        designs.putJSONObject("Serif", new JSONObject(PresetDesigns.TYPO_CLOCK_SERIF));
        // A copy of the same design marked for the 2x2 size. It must not be offered to this 4x2
        // widget, which is why configure() expects a single row.
        designs.putJSONObject("Small", new JSONObject(PresetDesigns.TYPO_CLOCK_SERIF.replace("SIZE_4X2", "SIZE_2X2")));
        widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // the launcher places a 4x2 widget and opens its configuration
        widgetId = widgets.createWidget(ClockWidget_4x2.class, R.layout.widget);
        // Widget info naming the 4x2 provider is registered for the id, so lookups of this
        // widget's provider find it.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, ClockWidget_4x2.class);
        widgets.putWidgetInfo(widgetId, info);
    }

    private Activity configure() {
        Activity configure = Robolectric.buildActivity(ConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        ListView designsList = (ListView) configure.findViewById(R.id.configure_designs);
        assertEquals(1, designsList.getCount());
        // Checking row 0 chooses the design before OK confirms it.
        designsList.setItemChecked(0, true);
        configure.findViewById(R.id.configure_ok).performClick();
        return configure;
    }

    /**
     * A broadcast of the system to the widget's provider.
     */
    private void system(Intent intent) {
        // An explicit component delivers the intent to the widget provider alone.
        app.sendBroadcast(intent.setComponent(new ComponentName(app, ClockWidget_4x2.class)));
        ShadowLooper.idleMainLooper();
    }

    private Bitmap shown() {
        // Reads the view the shadow manager holds for the widget; the image is expected to be a
        // bitmap drawable.
        ImageView image = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void aPlacedWidgetShowsTheDesignChosenForIt() {
        Activity configure = configure();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(configure).getResultCode());
        assertEquals("Serif", new ConfigHelper(app, widgetId).getTemplateName());
        float density = app.getResources().getDisplayMetrics().density;
        // The 4x2 bitmap is 294 by 146 density-independent pixels, for example 588 by 292 at
        // density 2. The int cast drops any fraction.
        assertEquals((int) (294 * density), shown().getWidth());
        assertEquals((int) (146 * density), shown().getHeight());
        // a tap opens the configuration again
        widgets.getViewFor(widgetId).findViewById(R.id.widget_image).performClick();
        // A tap starts the configuration again for this same widget id.
        Intent tap = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigureActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(widgetId, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // reconfigured to do nothing, a tap opens nothing
        Activity again = Robolectric.buildActivity(ConfigureActivity.class, tap).setup().get();
        ((RadioGroup) again.findViewById(R.id.configure_click_action)).check(R.id.configure_click_nothing);
        ((ListView) again.findViewById(R.id.configure_designs)).setItemChecked(0, true);
        // After confirming the do-nothing action, a tap on the widget starts no activity.
        again.findViewById(R.id.configure_ok).performClick();
        widgets.getViewFor(widgetId).findViewById(R.id.widget_image).performClick();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theWidgetIsDrawnAnewEveryMinuteAndWhenItsDesignIsSaved() throws Exception {
        configure();
        // Enabling the widget must schedule a repeating alarm with a one-minute interval.
        system(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peek leaves the alarm queued, so the next line can take and fire the same alarm.
        assertEquals(60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
        Bitmap before = shown();
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // assertNotSame compares identity: each redraw puts a new bitmap object into the image
        // view, whatever its pixels.
        assertNotSame(before, shown());

        // the design is loaded into the editor and saved again under its name
        before = shown();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Row 0 of the load dialog is the stored design. Saving it under its name passes through
        // two dialogs, each confirmed with OK.
        editor.findViewById(R.id.editor_load).performClick();
        TestSupport.pick(0);
        editor.findViewById(R.id.editor_save).performClick();
        TestSupport.ok();
        TestSupport.ok();
        assertNotSame(before, shown());
    }

    @Test
    public void deletingTheWidgetRemovesItsSettings() {
        configure();
        // Deleting the widget through its provider must clear the template name stored under its
        // id.
        system(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        assertNull(new ConfigHelper(app, widgetId).getTemplateName());
    }
}
