/*
 * Checks both halves of the Locale plug-in. The edit activity turns a name and a value into the
 * result intent a host app keeps. Firing that bundle back as a broadcast stores the variable in
 * MakeYourClockApp, where a locale-variable text element reads it. Incomplete input must give no
 * result and store no value.
 */
package net.garvotec.android.apps.makeyourclock.plugins.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.apps.makeyourclock.plugins.locale.bundle.PluginBundleManager;
import net.garvotec.android.apps.makeyourclock.providers.others.OtherElementsProvider;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalePluginTest {

    /**
     * Action and extra names of the host's plug-in protocol, taken from its API library.
     */
    private static final String EDIT = com.twofortyfouram.locale.api.Intent.ACTION_EDIT_SETTING;
    private static final String FIRE = com.twofortyfouram.locale.api.Intent.ACTION_FIRE_SETTING;
    private static final String BUNDLE = com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE;

    private Intent edit(String name, String value) {
        Activity activity = Robolectric.buildActivity(EditActivity.class, new Intent(EDIT)).setup().get();
        ((EditText) activity.findViewById(R.id.locale_edit_name)).setText(name);
        ((EditText) activity.findViewById(R.id.locale_edit_value)).setText(value);
        activity.findViewById(R.id.locale_edit_done).performClick();
        // The activity's result intent, or null when it set none.
        return Shadows.shadowOf(activity).getResultIntent();
    }

    private void fire(Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        // The fire intent is limited to this app's package. Idling the looper makes sure the
        // receiver has run before the assertions.
        app.sendBroadcast(new Intent(FIRE).setPackage(app.getPackageName()).putExtra(BUNDLE, bundle));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theHostSetsAVariableThatADesignShows() {
        Intent result = edit("weather", "sunny");
        // The blurb the host shows joins name and value with " = ".
        assertEquals("weather = sunny", result.getStringExtra(com.twofortyfouram.locale.api.Intent.EXTRA_STRING_BLURB));

        fire(result.getBundleExtra(BUNDLE));
        TextElement element = new TextElement();
        element.setCode(OtherElementsProvider.CODE_LOCALE_VARIABLE);
        // The plug-in set weather in lower case while the element names it WEATHER; the lookup
        // must still find the value.
        element.setExtraText("WEATHER");
        new OtherElementsProvider(RuntimeEnvironment.getApplication().getResources()).updateElement(element);
        assertEquals("sunny", element.getText());
    }

    @Test
    public void incompleteSettingsAreNeitherReturnedNorKept() {
        // An empty value produces no result intent at all.
        assertNull(edit("weather", ""));
        Bundle bundle = new Bundle();
        // A bundle with a name but no value is sent directly and must leave the variable unset.
        bundle.putString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_NAME, "weather");
        fire(bundle);
        // An unset variable reads as the empty string.
        assertEquals("", MakeYourClockApp.getLocaleVariableValue("weather"));
    }
}
