/*
 * Moves the weather wizard back one step by lowering the activity's step counter and redrawing the
 * step with the activity's buttons.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Goes back one step of the weather wizard.
 */
class StepBackClickListener implements View.OnClickListener {

    private final WeatherWizardActivity activity;
    private final TextView statusText;

    StepBackClickListener(final WeatherWizardActivity activity, final TextView statusText) {
        this.activity = activity;
        this.statusText = statusText;
    }

    @Override
    public void onClick(final View v) {
        // At step 0 a tap does nothing, so step never goes below 0.
        if (activity.step > 0) {
            activity.step--;
            activity.updateStep(activity.prevButton, activity.nextButton, statusText, activity.step);
        }
    }
}
