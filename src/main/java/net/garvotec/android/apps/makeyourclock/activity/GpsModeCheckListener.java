/*
 * Reacts to the weather wizard's GPS radio button by passing the wizard activity and
 * ACTUAL_POSITION to WizardHelper.applyMode.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.widget.CompoundButton;

import net.garvotec.android.apps.makeyourclock.utils.WeatherDetectionMethod;

/**
 * Applies ACTUAL_POSITION when the weather wizard's radio button is chosen (see WizardHelper.applyMode).
 */
class GpsModeCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final WeatherWizardActivity activity;

    GpsModeCheckListener(final WeatherWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The unchecked event sent when another button in the group is picked is ignored, so only
        // a new choice applies a mode.
        if (isChecked) {
            WizardHelper.applyMode(activity, WeatherDetectionMethod.ACTUAL_POSITION);
        }
    }
}
