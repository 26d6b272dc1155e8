package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.activity.WelcomeWizardActivity;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeBeta {

    public static boolean checkWelcome(Activity activity, ConfigHelper configHelper) {
        // Uses WelcomeWizardActivity as the wizard, so while the wizard is on this overload always
        // starts it.
        return checkWelcome(activity, configHelper, WelcomeWizardActivity.class);
    }

    /**
     * Stores the built-in designs on the first run. Returns true only while the welcome wizard is
     * on and the wizard class is non-null, that is, only when the wizard was started and a result
     * for request code 0 will come back. With a null class nothing is started and the result is
     * false.
     */
    public static boolean checkWelcome(Activity activity, ConfigHelper configHelper, final Class<? extends Activity> welcomeWizardClass) {
        boolean result = false;
        if (configHelper.isFirstTimeExecution()) {
            Log.d("MakeYourClock", "First time execution!");
            // The built-in designs go into the "Editor" source, keyed by their display names. This
            // happens on the first run only, before any wizard starts.
            final JSONsCache.JSONsSource editorSource = JSONsCache.getInstance().getSharedPreferencesFromCache(activity, "Editor");
            // Density is read once and used for all four designs, so they are all scaled by the
            // same factor.
            float density = activity.getResources().getDisplayMetrics().density;

            // Each design string is authored at displayDensity 1.5 with a SIZE_4X2 widget. Its
            // bounds and font sizes are in that density's pixels, which is why negative tops such
            // as -16 can appear.
            editorSource.putJSONObject("ClockTopia Simple Clock", rescaled(density, PresetDesigns.CLOCKTOPIA_SIMPLE_CLOCK));
            editorSource.putJSONObject("Flip Clock", rescaled(density, PresetDesigns.FLIP_CLOCK));
            editorSource.putJSONObject("Typo Clock Serif", rescaled(density, PresetDesigns.TYPO_CLOCK_SERIF));
            editorSource.putJSONObject("TypoClockTopia", rescaled(density, PresetDesigns.TYPOCLOCKTOPIA));
            // Stored once: later starts keep the designs as the user left them.
            configHelper.setFirstTimeExecution(false);
        } else {
            Log.d("MakeYourClock", "No first time execution!");
        }
        if (welcomeWizardClass != null && configHelper.isShowWelcomeWizard()) {
            Log.d("MakeYourClock", "Starting welcome wizard!");

            // Request code 0 is fixed, so the wizard's result comes back to this activity's
            // onActivityResult under that code.
            activity.startActivityForResult(new Intent(activity, welcomeWizardClass), 0);
            // The weather API warning is turned off only when the wizard is actually launched.
            // A call with no wizard class leaves it as it was.
            configHelper.setShowWeatherApiWarning(false);
            result = true;
        }

        return result;
    }

    // Built-in designs are authored for display density 1.5; other densities get them scaled.
    private static JSONObject rescaled(float currentDensity, String originalDesign) {
        // The group is filled even at density 1.5, where it is then unused. A parse failure here
        // is only logged. The scaled path then marshals whatever the group holds after that
        // failure.
        final ElementsGroup group = new ElementsGroup();
        try {
            group.demarshall(new JSONObject(originalDesign));
        } catch (JSONException e) {
            // The full design string is logged along with the exception to identify which built-in
            // design failed.
            Log.e("MakeYourClock", "Error unmarshalling " + originalDesign, e);
        }

        JSONObject rescaledJSON;
        // The exact float comparison holds because 1.5 is exactly representable. Only a density of
        // exactly 1.5 skips scaling. That path stores a fresh parse of the source string, not a
        // marshalled group, so the design is kept as written.
        if (currentDensity == 1.5f) {
            try {
                rescaledJSON = new JSONObject(originalDesign);
            } catch (JSONException e) {
                Log.e("MakeYourClock", "Error parsing " + originalDesign + " to JSON.");
                // At density 1.5 a design string that does not parse gives null, and that null is
                // what the caller passes to putJSONObject.
                rescaledJSON = null;
            }
        } else {
            // Scale factor is the current density over the 1.5 the designs were authored at. A 3.0
            // screen gets a factor of 2.0 and a 0.75 screen gets 0.5.
            group.scale(currentDensity / 1.5f);
            // Sets the design's density to the current screen, so the stored JSON carries the
            // density it was scaled for instead of the authored 1.5.
            group.setDisplayDensity(currentDensity);
            rescaledJSON = group.marshall();
        }

        return rescaledJSON;
    }
}
