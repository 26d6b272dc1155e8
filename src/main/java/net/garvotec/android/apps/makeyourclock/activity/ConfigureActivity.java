/*
 * Configures a single widget, identified by the id in the launching intent, using a ConfigHelper
 * keyed by that id. It lists the stored designs that match the widget's size, sorted by name, and
 * the launcher apps for the click action. OK writes the chosen design and click action, marks the
 * widget as configured, redraws it and returns RESULT_OK with the id. PromptCondition and
 * PromptListener read and write the "if you like this app" prompt settings in a given
 * ConfigHelper.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.DesignFilteringUtils;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.commons.utils.IfYouLikeThisAppUtils;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Opened by the launcher when a widget is placed, and by a click on the widget: the user picks one
 * of the stored designs of the widget's size and what a click on the widget does.
 */
public class ConfigureActivity extends Activity {

    /**
     * Id of the widget being configured; every read and write of settings is keyed by it.
     */
    private int appWidgetId;
    /**
     * Launcher activities in the same order as the spinner entries, so a spinner position indexes
     * this list.
     */
    private List<ResolveInfo> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // leaving without OK keeps the launcher from placing the widget
        setResult(RESULT_CANCELED);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Without a widget id there is nothing to configure, and the screen closes with the result
        // still cancelled.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setContentView(R.layout.configure);
        final ConfigHelper configHelper = new ConfigHelper(this, appWidgetId);

        final String[] designs = DesignFilteringUtils.filterDesigns(EditorActivity.createSharedPreferences(this),
                widgetSizeOf(appWidgetId)).toArray(new String[0]);
        // Sorted by name, and OK indexes this same sorted array by the checked list position.
        Arrays.sort(designs);
        final ListView designsList = (ListView) findViewById(R.id.configure_designs);
        designsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, designs));
        designsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf gives -1 when the widget's stored design name is not among these designs.
        designsList.setItemChecked(Arrays.asList(designs).indexOf(configHelper.getTemplateName()), true);
        findViewById(R.id.configure_no_designs).setVisibility(designs.length == 0 ? View.VISIBLE : View.GONE);

        // Every activity that appears in the launcher is offered as a click target.
        apps = getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        final List<CharSequence> appNames = new ArrayList<CharSequence>();
        for (ResolveInfo app : apps) {
            appNames.add(app.loadLabel(getPackageManager()));
        }
        final Spinner appSpinner = (Spinner) findViewById(R.id.configure_click_app_spinner);
        appSpinner.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, appNames));

        final RadioGroup clickAction = (RadioGroup) findViewById(R.id.configure_click_action);
        final String onClickAction = configHelper.getOnClickAction();
        // A stored app action checks the app button and a stored nothing action checks the nothing
        // button. Any other value, including one that was never set, checks the configure button.
        clickAction.check(ClockWidget.ON_CLICK_APP.equals(onClickAction) ? R.id.configure_click_app
                : ClockWidget.ON_CLICK_NOTHING.equals(onClickAction) ? R.id.configure_click_nothing : R.id.configure_click_configure);

        findViewById(R.id.configure_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = designsList.getCheckedItemPosition();
                // OK does nothing until a design is checked, so the widget stays unplaced.
                if (position == AdapterView.INVALID_POSITION) {
                    return;
                }
                configHelper.setTemplateName(designs[position]);
                final int checked = clickAction.getCheckedRadioButtonId();
                // With no launcher apps the selection is null, so a checked app button falls to
                // the else branch and stores the configure action.
                final ResolveInfo app = apps.isEmpty() ? null : apps.get(appSpinner.getSelectedItemPosition());
                if (checked == R.id.configure_click_app && app != null) {
                    configHelper.setOnClickAction(ClockWidget.ON_CLICK_APP);
                    configHelper.setOnClickAppPackageName(app.activityInfo.packageName);
                    configHelper.setOnClickAppClassName(app.activityInfo.name);
                } else {
                    configHelper.setOnClickAction(checked == R.id.configure_click_nothing ? ClockWidget.ON_CLICK_NOTHING : ClockWidget.ON_CLICK_CONFIGURE);
                }
                // The widget is marked configured and drawn before the result goes back, so it
                // appears already showing its design.
                configHelper.setConfigured(true);
                ClockWidget.updateAppWidget(ConfigureActivity.this, AppWidgetManager.getInstance(ConfigureActivity.this), appWidgetId);
                setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
                finish();
            }
        });
    }

    /**
     * The size whose widget class provides the widget.
     */
    private WidgetSize widgetSizeOf(int appWidgetId) {
        // Sizes are matched by provider class name. The result is null when the widget has no info
        // or no size matches.
        final AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        if (info != null) {
            for (WidgetSize widgetSize : WidgetSize.values()) {
                if (widgetSize.getAppWidgetProvider().getName().equals(info.provider.getClassName())) {
                    return widgetSize;
                }
            }
        }
        return null;
    }

    /**
     * The "if you like this app" prompt is due two days after installation, unless the user
     * asked not to see it again.
     */
    public static class PromptCondition implements IfYouLikeThisAppUtils.DueDateChecker {
        private final ConfigHelper prefs;

        public PromptCondition(ConfigHelper prefs) {
            this.prefs = prefs;
        }

        @Override
        public boolean shouldItBeDisplayed() {
            final long installed = prefs.getTimeOfInstallation();
            // An install time of Long.MIN_VALUE never makes the prompt due. Otherwise, for
            // example, an install two days and one millisecond ago makes it due, provided "don't
            // show again" is unset.
            return !prefs.getDontShowIfYouLikeAgain() && installed != Long.MIN_VALUE
                    && System.currentTimeMillis() - installed > ConfigHelper.TWO_DAYS;
        }
    }

    /**
     * Keeps the user's "don't show again".
     */
    public static class PromptListener implements IfYouLikeThisAppUtils.DontShowAgainCallback {
        private final ConfigHelper prefs;

        public PromptListener(ConfigHelper prefs) {
            this.prefs = prefs;
        }

        @Override
        public void dontShowAgain() {
            // Once set, shouldItBeDisplayed returns false from then on.
            prefs.setDontShowIfYouLikeAgain(true);
        }
    }
}
