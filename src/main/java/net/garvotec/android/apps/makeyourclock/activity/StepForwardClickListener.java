/*
 * Advances the weather wizard's step counter, or finishes the wizard when it is already on the
 * last step.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdateUtils;

/**
 * Goes on to the next step of the weather wizard. The last step marks the weather as set up, loads
 * it for the stored location and closes the wizard.
 */
class StepForwardClickListener implements View.OnClickListener {

    private final WeatherWizardActivity activity;
    private final TextView statusText;

    StepForwardClickListener(final WeatherWizardActivity activity, final TextView statusText) {
        this.activity = activity;
        this.statusText = statusText;
    }

    @Override
    public void onClick(final View v) {
        // stepIds.length - 1 is the index of the last step. With 3 steps, taps at 0 and 1 move on
        // and a tap at 2 finishes.
        if (activity.step < activity.stepIds.length - 1) {
            activity.step++;
            activity.updateStep(activity.prevButton, activity.nextButton, statusText, activity.step);
        } else {
            // The flag is set first, then the reload starts with the application context, because
            // the activity closes right after.
            activity.settings.setWeatherWizardEverExecuted(true);
            WeatherUpdateUtils.reloadWeather(activity.getApplicationContext(), true);
            activity.finish();
        }
    }
}
