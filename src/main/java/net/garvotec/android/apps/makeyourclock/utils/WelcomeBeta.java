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
            final JSONsCache.JSONsSource jsoNsSource = JSONsCache.getInstance().getSharedPreferencesFromCache(activity, "Editor");
            // Density is read once and used for all four designs, so they are all scaled by the
            // same factor.
            float density = activity.getResources().getDisplayMetrics().density;

            // Each design string is authored at displayDensity 1.5 with a SIZE_4X2 widget. Its
            // bounds and font sizes are in that density's pixels, which is why negative tops such
            // as -16 can appear.
            jsoNsSource.putJSONObject("ClockTopia Simple Clock", rescaled(density, "{\"displayDensity\":1.5,\"widgetSize\":\"SIZE_4X2\",\"backgroundColor\":0,\"modelVersion\":1,\"editorBackground\":\"BLUE_SKY\",\"derivedFrom\":0,\"stretchDesign\":false,\"elements\":[{\"text\":\"13:28\",\"boundsTop\":-16,\"numberFormatting\":\"NUMBER\",\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":118,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":92,\"boundsRight\":362,\"code\":\"hh24mm\",\"fontSize\":108,\"elementType\":\"TextElement\",\"anchor\":\"BOTTOM_CENTER\",\"bold\":true,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Hour (24 hrs clock): Minute\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"14.\",\"boundsTop\":78,\"numberFormatting\":\"NUMBER_LEADING_ZERO_DOT\",\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":114,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":190,\"boundsRight\":236,\"code\":\"day\",\"fontSize\":112,\"elementType\":\"TextElement\",\"anchor\":\"TOP_RIGHT\",\"bold\":true,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Day of the Month\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"JANUARY\",\"boundsTop\":100,\"numberFormatting\":\"NUMBER\",\"stringFormatting\":\"UPPERCASE\",\"boundsLeft\":229,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":139,\"boundsRight\":391,\"code\":\"month_text\",\"fontSize\":39,\"elementType\":\"TextElement\",\"anchor\":\"BOTTOM_LEFT\",\"bold\":false,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Month (text)\",\"formattingCapability\":\"STRING\"},{\"text\":\"2011\",\"boundsTop\":134,\"numberFormatting\":\"NUMBER\",\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":253,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":190,\"boundsRight\":348,\"code\":\"year_full\",\"fontSize\":56,\"elementType\":\"TextElement\",\"anchor\":\"TOP_LEFT\",\"bold\":true,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Year (4 digits)\",\"formattingCapability\":\"NUMBER\"}]}"));
            jsoNsSource.putJSONObject("Flip Clock", rescaled(density, "{\"displayDensity\":1.5,\"widgetSize\":\"SIZE_4X2\",\"backgroundColor\":0,\"modelVersion\":1,\"editorBackground\":\"BLUE_SKY\",\"derivedFrom\":0,\"stretchDesign\":false,\"elements\":[{\"boundsTop\":8,\"rectColor\":-1,\"lockCoords\":false,\"shadow\":false,\"elementMeaning\":\"Rectangle\",\"background\":\"BLACK_FLIP_CLOCK\",\"boundsLeft\":66,\"boundsBottom\":208,\"boundsRight\":416,\"code\":\"rectangleElement\",\"elementType\":\"rectangleElement\"},{\"boundsTop\":22,\"rectColor\":-1,\"lockCoords\":false,\"shadow\":false,\"elementMeaning\":\"Rectangle\",\"background\":\"WHITE_FLIP_CLOCK\",\"boundsLeft\":80,\"boundsBottom\":162,\"boundsRight\":234,\"code\":\"rectangleElement\",\"elementType\":\"rectangleElement\"},{\"text\":\"19\",\"boundsTop\":17,\"numberFormatting\":\"NUMBER_LEADING_ZERO\",\"lockCoords\":false,\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":107,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":129,\"boundsRight\":201,\"code\":\"hour24\",\"fontSize\":113,\"elementType\":\"TextElement\",\"anchor\":\"CENTER\",\"bold\":true,\"color\":-13092808,\"shadow\":true,\"elementMeaning\":\"Hour of the the day (24 hrs)\",\"formattingCapability\":\"NUMBER\"},{\"boundsTop\":22,\"rectColor\":-1,\"lockCoords\":false,\"shadow\":false,\"elementMeaning\":\"Rectangle\",\"background\":\"WHITE_FLIP_CLOCK\",\"boundsLeft\":246,\"boundsBottom\":162,\"boundsRight\":400,\"code\":\"rectangleElement\",\"elementType\":\"rectangleElement\"},{\"text\":\"44\",\"boundsTop\":17,\"numberFormatting\":\"NUMBER_LEADING_ZERO\",\"lockCoords\":false,\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":256,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":129,\"boundsRight\":378,\"code\":\"minute\",\"fontSize\":113,\"elementType\":\"TextElement\",\"anchor\":\"CENTER\",\"bold\":true,\"color\":-13092808,\"shadow\":true,\"elementMeaning\":\"Minute of the the day\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"JANUARY\",\"boundsTop\":170,\"numberFormatting\":\"NUMBER\",\"lockCoords\":false,\"stringFormatting\":\"UPPERCASE\",\"boundsLeft\":289,\"fontFace\":\"SANS_SERIF\",\"boundsBottom\":195,\"boundsRight\":401,\"code\":\"month_text\",\"fontSize\":27,\"elementType\":\"TextElement\",\"anchor\":\"TOP_RIGHT\",\"bold\":false,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Month (text)\",\"formattingCapability\":\"STRING\"},{\"text\":\"XVIII.\",\"boundsTop\":170,\"numberFormatting\":\"ROMAN_NUMBER_DOT\",\"lockCoords\":false,\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":83,\"fontFace\":\"SANS_SERIF\",\"boundsBottom\":195,\"boundsRight\":146,\"code\":\"day\",\"fontSize\":27,\"elementType\":\"TextElement\",\"anchor\":\"TOP_LEFT\",\"bold\":false,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Day of the Month\",\"formattingCapability\":\"NUMBER\"}]}"));
            jsoNsSource.putJSONObject("Typo Clock Serif", rescaled(density, "{\"displayDensity\":1.5,\"widgetSize\":\"SIZE_4X2\",\"backgroundColor\":0,\"modelVersion\":1,\"editorBackground\":\"BLUE_SKY\",\"derivedFrom\":0,\"stretchDesign\":false,\"elements\":[{\"text\":\"19:27\",\"boundsTop\":-13,\"numberFormatting\":\"NUMBER_LEADING_ZERO\",\"lockCoords\":true,\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":117,\"fontFace\":\"SERIF\",\"boundsBottom\":77,\"boundsRight\":357,\"code\":\"hh24mm\",\"fontSize\":97,\"elementType\":\"TextElement\",\"anchor\":\"CENTER\",\"bold\":true,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Hour (24 hrs clock): Minute\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"17\",\"boundsTop\":129,\"numberFormatting\":\"NUMBER\",\"lockCoords\":true,\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":120,\"fontFace\":\"SERIF\",\"boundsBottom\":206,\"boundsRight\":207,\"code\":\"day\",\"fontSize\":83,\"elementType\":\"TextElement\",\"anchor\":\"TOP_RIGHT\",\"bold\":true,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Day of the Month\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"JANUARY\",\"boundsTop\":173,\"numberFormatting\":\"NUMBER\",\"lockCoords\":true,\"stringFormatting\":\"UPPERCASE\",\"boundsLeft\":217,\"fontFace\":\"SERIF\",\"boundsBottom\":206,\"boundsRight\":381,\"code\":\"month_text\",\"fontSize\":36,\"elementType\":\"TextElement\",\"anchor\":\"TOP_LEFT\",\"bold\":false,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Month (text)\",\"formattingCapability\":\"STRING\"},{\"text\":\"2011\",\"boundsTop\":137,\"numberFormatting\":\"NUMBER\",\"lockCoords\":true,\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":222,\"fontFace\":\"SERIF\",\"boundsBottom\":171,\"boundsRight\":303,\"code\":\"year_full\",\"fontSize\":37,\"elementType\":\"TextElement\",\"anchor\":\"TOP_LEFT\",\"bold\":true,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Year (4 digits)\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"MONDAY\",\"boundsTop\":87,\"numberFormatting\":\"NUMBER\",\"lockCoords\":true,\"stringFormatting\":\"UPPERCASE\",\"boundsLeft\":138,\"fontFace\":\"SERIF\",\"boundsBottom\":129,\"boundsRight\":342,\"code\":\"week_day_full\",\"fontSize\":46,\"elementType\":\"TextElement\",\"anchor\":\"CENTER\",\"bold\":false,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Weekday full\",\"formattingCapability\":\"STRING\"},{\"boundsTop\":73,\"lineColor\":-1,\"lockCoords\":true,\"shadow\":false,\"elementMeaning\":\"Horizontal Line\",\"boundsLeft\":118,\"lineWidth\":2,\"boundsBottom\":103,\"boundsRight\":360,\"lineOrientation\":\"HORIZONTAL\",\"code\":\"lineElement\",\"elementType\":\"lineElement\"},{\"boundsTop\":121,\"lineColor\":-1,\"lockCoords\":true,\"shadow\":false,\"elementMeaning\":\"Horizontal Line\",\"boundsLeft\":118,\"lineWidth\":2,\"boundsBottom\":151,\"boundsRight\":360,\"lineOrientation\":\"HORIZONTAL\",\"code\":\"lineElement\",\"elementType\":\"lineElement\"}]}"));
            jsoNsSource.putJSONObject("TypoClockTopia", rescaled(density, "{\"displayDensity\":1.5,\"widgetSize\":\"SIZE_4X2\",\"backgroundColor\":0,\"modelVersion\":1,\"editorBackground\":\"BLUE_SKY\",\"derivedFrom\":0,\"stretchDesign\":false,\"elements\":[{\"text\":\"20\",\"boundsTop\":-24,\"numberFormatting\":\"NUMBER_LEADING_ZERO\",\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":135,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":99,\"boundsRight\":269,\"code\":\"hour24\",\"fontSize\":123,\"elementType\":\"TextElement\",\"anchor\":\"BOTTOM_RIGHT\",\"bold\":true,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Hour of the the day (24 hrs)\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"07\",\"boundsTop\":57,\"numberFormatting\":\"NUMBER_LEADING_ZERO\",\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":280,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":140,\"boundsRight\":372,\"code\":\"minute\",\"fontSize\":83,\"elementType\":\"TextElement\",\"anchor\":\"BOTTOM_LEFT\",\"bold\":false,\"color\":-1030,\"shadow\":true,\"elementMeaning\":\"Minute of the the day\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"January\",\"boundsTop\":91,\"numberFormatting\":\"NUMBER\",\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":123,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":135,\"boundsRight\":277,\"code\":\"month_text\",\"fontSize\":44,\"elementType\":\"TextElement\",\"anchor\":\"BOTTOM_RIGHT\",\"bold\":false,\"color\":-10747,\"shadow\":true,\"elementMeaning\":\"Month (text)\",\"formattingCapability\":\"STRING\"},{\"text\":\"15\",\"boundsTop\":134,\"numberFormatting\":\"NUMBER\",\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":178,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":181,\"boundsRight\":219,\"code\":\"day\",\"fontSize\":47,\"elementType\":\"TextElement\",\"anchor\":\"BOTTOM_LEFT\",\"bold\":false,\"color\":-10747,\"shadow\":true,\"elementMeaning\":\"Day of the Month\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"2011\",\"boundsTop\":130,\"numberFormatting\":\"NUMBER\",\"stringFormatting\":\"FIRST_UPPER\",\"boundsLeft\":225,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":201,\"boundsRight\":344,\"code\":\"year_full\",\"fontSize\":71,\"elementType\":\"TextElement\",\"anchor\":\"TOP_LEFT\",\"bold\":true,\"color\":-1,\"shadow\":true,\"elementMeaning\":\"Year (4 digits)\",\"formattingCapability\":\"NUMBER\"},{\"text\":\"PM\",\"boundsTop\":40,\"numberFormatting\":\"NUMBER\",\"stringFormatting\":\"UPPERCASE\",\"boundsLeft\":287,\"fontFace\":\"CLOCKOPIA\",\"boundsBottom\":70,\"boundsRight\":324,\"code\":\"am_pm\",\"fontSize\":30,\"elementType\":\"TextElement\",\"anchor\":\"TOP_LEFT\",\"bold\":true,\"color\":-10747,\"shadow\":true,\"elementMeaning\":\"AM\\/PM\",\"formattingCapability\":\"STRING\"}]}"));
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
