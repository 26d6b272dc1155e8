/*
 * Runs the global settings screen. It reads each control's starting state from one ConfigHelper
 * and writes every change straight back through it, so there is no separate save step. The update
 * interval is also passed to MakeYourClockApp, and the next update may be rescheduled. The unlock
 * button stores the trimmed code and shows the result of retesting it. The location row only opens
 * WeatherWizardActivity.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUtils;
import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * The global settings: temperature unit, weather provider, weather update interval, English names
 * and the unlock code; the weather location is set in the weather wizard opened from here.
 */
public class GlobalPreferencesActivity extends BaseFragmentActivity {

    /**
     * Created in onCreate before any listener is attached; every listener below reads and writes
     * through this one instance.
     */
    private ConfigHelper configHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_preferences);
        configHelper = new ConfigHelper(this);

        findViewById(R.id.global_preferences_weather_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GlobalPreferencesActivity.this, WeatherWizardActivity.class));
            }
        });

        final RadioGroup temperatureUnit = (RadioGroup) findViewById(R.id.global_preferences_temperature_unit);
        // Any stored unit other than the Fahrenheit constant, whatever its value, selects the
        // Celsius button.
        temperatureUnit.check(WeatherUtils.DEGREES_OF_FAHRENHEIT.equals(configHelper.getTemperatureUnit())
                ? R.id.global_preferences_fahrenheit : R.id.global_preferences_celsius);
        // The starting state is checked before the listener is attached, so showing the stored
        // unit does not write it back.
        temperatureUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                configHelper.setTemperatureUnit(checkedId == R.id.global_preferences_fahrenheit
                        ? WeatherUtils.DEGREES_OF_FAHRENHEIT : WeatherUtils.DEGREES_OF_CELSIUS);
            }
        });

        final RadioGroup provider = (RadioGroup) findViewById(R.id.global_preferences_weather_provider);
        // Any provider other than GOOGLE shows the yrno button; choosing that button later stores
        // YR_NO.
        provider.check(configHelper.getWeatherProvider() == WeatherInfoProvider.GOOGLE
                ? R.id.global_preferences_provider_google : R.id.global_preferences_provider_yrno);
        provider.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                configHelper.setWeatherInfoProvider(checkedId == R.id.global_preferences_provider_google
                        ? WeatherInfoProvider.GOOGLE : WeatherInfoProvider.YR_NO);
            }
        });

        final String[] minutes = getResources().getStringArray(R.array.global_preferences_update_interval_minutes);
        final Spinner updateInterval = (Spinner) findViewById(R.id.global_preferences_update_interval);
        // The array holds minute counts as strings, so the stored interval is turned into a string
        // for the lookup; a stored 30 is found only if an entry is exactly "30".
        final int current = Arrays.asList(minutes).indexOf(String.valueOf(configHelper.getWeatherUpdateInterval()));
        // A stored value not in the list leaves the spinner on its first item; the spinner's
        // initial callback then differs from the stored value and stores that item's minutes.
        if (current >= 0) {
            updateInterval.setSelection(current);
        }
        updateInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Long.parseLong throws on any array entry that is not a plain integer.
                final long interval = Long.parseLong(minutes[position]);
                // the spinner also reports its first selection, which changes nothing
                if (interval != configHelper.getWeatherUpdateInterval()) {
                    configHelper.setWeatherUpdateInterval(interval);
                    MakeYourClockApp.setUpdateIntervalMinutes(interval);
                    // Rescheduling happens only once the weather wizard has ever run; before that,
                    // a new interval is only stored and passed on.
                    if (configHelper.isWeatherWizardEverExecuted()) {
                        MakeYourClockApp.scheduleNextUpdate();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final CheckBox forceEnglish = (CheckBox) findViewById(R.id.global_preferences_force_english);
        forceEnglish.setChecked(configHelper.isForceEnglish());
        forceEnglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configHelper.setForceEnglish(isChecked);
            }
        });

        final EditText unlockCode = (EditText) findViewById(R.id.global_preferences_unlock_code);
        // The field starts with the stored code; an edit is saved only when the unlock button is
        // pressed.
        unlockCode.setText(configHelper.getUnlockCode());
        final TextView unlockStatus = (TextView) findViewById(R.id.global_preferences_unlock_status);
        findViewById(R.id.global_preferences_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is stored before the retest because retestUnlockCode is given only the
                // activity, not the code; surrounding spaces are trimmed first, so " abc " is kept
                // as "abc".
                configHelper.setUnlockCode(unlockCode.getText().toString().trim());
                final boolean unlocked = MakeYourClockLicenseManager.retestUnlockCode(GlobalPreferencesActivity.this);
                // The status line is set only after a press and keeps its layout text until then.
                unlockStatus.setText(unlocked ? R.string.global_preferences_unlocked : R.string.global_preferences_not_unlocked);
            }
        });
    }
}
