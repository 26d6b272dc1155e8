/*
 * Turns the weather wizard's check box state into a stored temperature unit, writing through the
 * shared ConfigHelper on every toggle: checked means Fahrenheit, unchecked means Celsius.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUtils;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;

/**
 * Stores the temperature unit the weather wizard's check box chooses.
 */
class FahrenheitCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final ConfigHelper settings;

    FahrenheitCheckListener(final ConfigHelper settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Both directions write, so unchecking stores Celsius rather than keeping the earlier
        // unit.
        settings.setTemperatureUnit(isChecked ? WeatherUtils.DEGREES_OF_FAHRENHEIT : WeatherUtils.DEGREES_OF_CELSIUS);
    }
}
