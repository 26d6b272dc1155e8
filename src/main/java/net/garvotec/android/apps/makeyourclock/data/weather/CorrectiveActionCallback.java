/*
 * Callback whose single method receives an Activity with which to run a corrective action.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.app.Activity;

public interface CorrectiveActionCallback {

    public void executeCorrectiveAction(Activity context);

}
