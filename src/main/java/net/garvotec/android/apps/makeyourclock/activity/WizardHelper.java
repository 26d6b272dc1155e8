/*
 * Applies a weather location mode chosen in the wizard to the activity's search controls, its Next
 * button and its settings.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import net.garvotec.android.apps.makeyourclock.utils.WeatherDetectionMethod;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * What the weather wizard's location modes share.
 */
class WizardHelper {

    /**
     * Stores the mode, except a search: the place it finds becomes the fixed position (see
     * VerifyLocationClickListener), and until then the search field is open and the wizard cannot
     * go on.
     */
    static void applyMode(final WeatherWizardActivity activity, final WeatherDetectionMethod method) {
        final boolean search = method == WeatherDetectionMethod.GOOGLE_SEARCH;
        // The search field and the verify button are enabled together, only for the search mode,
        // and disabled for every other mode.
        activity.searchLocation.setEnabled(search);
        activity.findViewById(R.id.weather_wizard_step3_location_button_verify).setEnabled(search);
        activity.setNextEnabled(!search);
        if (!search) {
            activity.settings.setWeatherDetectionMethod(method);
        }
    }
}
