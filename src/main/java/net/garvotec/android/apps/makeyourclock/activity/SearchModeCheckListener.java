/*
 * Switches the weather wizard to GOOGLE_SEARCH detection when its radio button is checked.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.utils.WeatherDetectionMethod;

/**
 * Applies GOOGLE_SEARCH when the weather wizard's radio button is chosen (see WizardHelper.applyMode).
 */
class SearchModeCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final WeatherWizardActivity activity;

    SearchModeCheckListener(final WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // A radio button also reports being unchecked when another one is chosen; only the checked
        // button applies its mode.
        if (isChecked) {
            WizardHelper.applyMode(activity, WeatherDetectionMethod.GOOGLE_SEARCH);
        }
    }
}
