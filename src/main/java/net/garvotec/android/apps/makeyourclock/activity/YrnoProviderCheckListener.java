/*
 * Listens to the wizard's YR_NO radio button and writes that provider choice to the activity's
 * settings.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;

/**
 * Stores YR_NO as the weather provider when the weather wizard's radio button is chosen.
 */
class YrnoProviderCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final WeatherWizardActivity activity;

    YrnoProviderCheckListener(final WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Unchecking writes nothing, so the stored provider stays as it was until something else
        // sets it.
        if (isChecked) {
            activity.settings.setWeatherInfoProvider(WeatherInfoProvider.YR_NO);
        }
    }
}
