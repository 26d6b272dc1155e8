/*
 * Redraws each widget of one size class from its stored design and click setting. A repeating
 * alarm sends a tick broadcast each minute; it is set when the first widget of the class appears
 * and cancelled with the last. onReceive turns each tick into onUpdate for every widget of that
 * class, and updateAppWidget renders the design into a bitmap through ClockRenderer. Settings are
 * kept per widget in ConfigHelper under the widget id and removed when the widget is deleted.
 * Because tick and getAppWidgetIds use getClass(), each size subclass has its own alarm and its
 * own widget list.
 */
package net.garvotec.android.apps.makeyourclock.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.caches.ElementsGroupCache;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * The home-screen widget: shows the design chosen for it, drawn anew every minute, and runs the
 * click action chosen for it. Each size is a subclass of its own in widget.xml.
 */
public class ClockWidget extends AppWidgetProvider {

    /**
     * Rendering contexts with the pro marking drawn or hidden; the widgets use the drawing one.
     */
    public static final ClockRenderer.DrawingContext DISPLAY_PRO_MARKING_DRAWING_CONTEXT = new ClockRenderer.DrawingContext(true);
    public static final ClockRenderer.DrawingContext DISPLAY_PRO_MARKING_HIDING_CONTEXT = new ClockRenderer.DrawingContext(false);

    /**
     * Click actions kept in ConfigHelper: open the configuration screen, open an app, or none.
     */
    public static final String ON_CLICK_CONFIGURE = "config";
    public static final String ON_CLICK_APP = "app";
    public static final String ON_CLICK_NOTHING = "none";

    private static final String ACTION_TICK = "net.garvotec.android.apps.makeyourclock.widget.TICK";
    private static final long ONE_MINUTE = 60 * 1000;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TICK.equals(intent.getAction())) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
        } else {
            // Anything else goes to AppWidgetProvider, which dispatches the update, enable,
            // disable and delete broadcasts to the methods here.
            super.onReceive(context, intent);
        }
    }

    /**
     * The first widget of this size starts the minute ticks that move its time on.
     */
    @Override
    public void onEnabled(Context context) {
        final long now = System.currentTimeMillis();
        // The first tick falls at the start of the next minute: at now = 90,500 ms it is 120,000,
        // then one follows every 60,000. RTC alarms do not wake a sleeping device, so ticks due
        // during sleep wait until it wakes.
        getAlarmManager(context).setRepeating(AlarmManager.RTC, now - now % ONE_MINUTE + ONE_MINUTE, ONE_MINUTE, tick(context));
    }

    @Override
    public void onDisabled(Context context) {
        // The same pending intent as in onEnabled is rebuilt, and PendingIntent equality lets
        // cancel find the alarm.
        getAlarmManager(context).cancel(tick(context));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Each deleted widget's stored settings are removed along with it.
            new ConfigHelper(context, appWidgetId).removeAllPrefs();
        }
    }

    private PendingIntent tick(Context context) {
        // Request code 0 with the subclass as target gives one tick intent per size class.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, getClass()).setAction(ACTION_TICK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Draws the widget's design with its current values, on the design's background colour, and
     * sets its click action. A widget whose design is not chosen or not stored is left as it is.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        final ConfigHelper configHelper = new ConfigHelper(context, appWidgetId);
        final String templateName = configHelper.getTemplateName();
        // The cache reads the design by name from the editor's shared preferences; a missing name
        // or a design that is not stored ends the update early.
        final ElementsGroup design = templateName == null ? null : ElementsGroupCache.getInstance()
                .getElementsGroup(EditorActivity.createSharedPreferences(context), templateName);
        if (design == null) {
            return;
        }
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        float density = context.getResources().getDisplayMetrics().density;
        final WidgetSize widgetSize = design.getWidgetSize();
        // the lock screen gives a widget at most the room of a 4x2 one
        if (widgetSize.isKeyGuardScalingNecessary() && KeyGuardInfoProvider.getInstance().isKeyGuard(appWidgetManager, appWidgetId)) {
            // The density is scaled by the smaller of the width and height ratios, so the design
            // fits both ways: a design as wide as 4x2 but twice as tall is drawn at half density.
            density *= Math.min((float) WidgetSize.SIZE_4X2.getWidth() / widgetSize.getWidth(),
                    (float) WidgetSize.SIZE_4X2.getHeight() / widgetSize.getHeight());
        }
        final ClockRenderer.RenderedObject rendered = ClockRenderer.renderTime(density, null, design, context, DISPLAY_PRO_MARKING_DRAWING_CONTEXT);
        views.setImageViewBitmap(R.id.widget_image, rendered.getBitmap());
        // The design's background colour goes on the image view itself, behind the bitmap.
        views.setInt(R.id.widget_image, "setBackgroundColor", rendered.getBkgColor());

        final Intent click;
        final String onClickAction = configHelper.getOnClickAction();
        if (ON_CLICK_CONFIGURE.equals(onClickAction)) {
            // The widget id goes along so the configuration screen knows which widget to edit.
            click = new Intent(context, ConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        } else if (ON_CLICK_APP.equals(onClickAction) && configHelper.getOnClickAppPackageName() != null) {
            click = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(configHelper.getOnClickAppPackageName(), configHelper.getOnClickAppClassName());
        } else {
            // Reached for the none action, for unknown values, and for an app action whose package
            // name is missing.
            click = null;
        }
        if (click != null) {
            // A widget click starts the activity from outside any activity, so it needs a new
            // task.
            click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the widget id as request code keeps each widget's pending intent apart, since
            // intents that differ only in extras count as equal.
            views.setOnClickPendingIntent(R.id.widget_image, PendingIntent.getActivity(context, appWidgetId, click,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            // the host keeps the click of an earlier update until it is cleared
            views.setOnClickPendingIntent(R.id.widget_image, null);
        }
        // The whole RemoteViews replaces the widget's previous content.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
