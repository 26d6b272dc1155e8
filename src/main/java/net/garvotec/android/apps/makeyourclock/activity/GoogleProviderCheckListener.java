/*
 * Stores GOOGLE as the weather info provider in the wizard activity's shared settings whenever the
 * matching radio button becomes checked.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.model.enums.WeatherInfoProvider;

/**
 * Stores GOOGLE as the weather provider when the weather wizard's radio button is chosen.
 */
class GoogleProviderCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final WeatherWizardActivity activity;

    GoogleProviderCheckListener(final WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The unchecked event that follows picking another button is ignored, so this listener
        // never clears or overwrites the provider.
        if (isChecked) {
            activity.settings.setWeatherInfoProvider(WeatherInfoProvider.GOOGLE);
        }
    }
}
