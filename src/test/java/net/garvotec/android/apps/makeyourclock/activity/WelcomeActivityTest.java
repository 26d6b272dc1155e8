/*
 * Checks the welcome screen's start-up logic and what each of its entries opens, along with the
 * welcome wizard and the gallery splash. Every test reads the intent a screen started through next
 * and screen, and sets stored preferences up front through prefs so that only the behaviour under
 * test fires on start. The tests cover first start (storing design presets and opening the
 * wizard), the per-week offer of other apps, the rating prompt after installation, the
 * troubleshooting menu, and the gallery splash that opens the gallery and turns the wizard off.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import net.garvotec.android.apps.makeyourclock.TestSupport;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.commons.activity.YouMayLikeAlsoActivity;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private ConfigHelper prefs;

    @Before
    public void setUp() throws Exception {
        // TestSupport.resetCaches runs before each test, before prefs is built on the application.
        TestSupport.resetCaches();
        prefs = new ConfigHelper(RuntimeEnvironment.getApplication());
    }

    private WelcomeActivity start() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * Pops the next intent the activity started, or null when it started none.
     */
    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Class name of the intent's target component; a bare action intent would have no component
     * here.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstStartStoresThePresetsAndOpensTheWizard() {
        WelcomeActivity activity = start();
        assertEquals(WelcomeWizardActivity.class.getName(), screen(next(activity)));
        // The first start stores four design presets in the editor's shared preferences.
        assertEquals(4, EditorActivity.createSharedPreferences(activity).getAll().size());
        EditorActivity.createSharedPreferences(activity).removeJSON("Flip Clock");
        // the wizard, not yet turned off, opens again; the presets stay as the user left them
        activity = start();
        assertEquals(WelcomeWizardActivity.class.getName(), screen(next(activity)));
        assertEquals(3, EditorActivity.createSharedPreferences(activity).getAll().size());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // Turning the wizard off keeps it from being the first intent popped from the queue.
        prefs.setShowWelcomeWizard(false);
        WelcomeActivity activity = start();
        // The two arrays pair up by index: the nth view must open the nth activity class.
        int[] buttons = {R.id.welcomeButtonDesignEditor, R.id.welcomeButtonGlobalSettings, R.id.welcomeButtonWebGallery, R.id.welcomeAppLogo};
        Class<?>[] screens = {EditorActivity.class, GlobalPreferencesActivity.class, WebGalleryActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), screen(next(activity)));
        }
        activity.findViewById(R.id.welcomeButtonHowToUse).performClick();
        // The how-to entries open video links rather than an activity, so only the data string is
        // checked.
        assertTrue(next(activity).getDataString().startsWith("http://www.youtube.com/"));
        activity.findViewById(R.id.welcomeButtonHowToInstall).performClick();
        assertTrue(next(activity).getDataString().startsWith("http://www.youtube.com/"));
        activity.findViewById(R.id.welcomeButtonBuyProTv).performClick();
        // The buy entry opens a market link whose referrer parameter is URL-encoded.
        assertEquals("market://details?id=net.garvotec.android.makeyourclock.gallery.pro&referrer=utm_source%3Dbuypro"
                + "%26utm_medium%3Dreferral%26utm_campaign%3Dinappreferrer", next(activity).getDataString());
    }

    @Test
    public void troubleshootingShowsItsPage() {
        prefs.setShowWelcomeWizard(false);
        WelcomeActivity activity = start();
        // The menu item opens a dialog; idling lets it show, and idling again after the positive
        // click lets the browser intent be started.
        Shadows.shadowOf(activity).clickMenuItem(R.id.activity_welcome_menu_troubleshooting);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.troubleshooting_url), next(activity).getDataString());
    }

    @Test
    public void laterStartsOfferOtherAppsOnceAWeek() {
        prefs.setShowWelcomeWizard(false);
        // The weather API warning is turned off so that no dialog takes part in these starts.
        prefs.setShowWeatherApiWarning(false);
        // the start after installation only notes its time
        assertNull(next(start()));
        WelcomeActivity activity = start();
        // The second start is the first one due to offer other apps.
        Intent offer = next(activity);
        assertEquals(YouMayLikeAlsoActivity.class.getName(), screen(offer));
        Activity offerScreen = Robolectric.buildActivity(YouMayLikeAlsoActivity.class, offer).setup().get();
        assertEquals("Make Your Clock Pro", ((ListView) offerScreen.findViewById(R.id.you_may_like_also_apps)).getAdapter().getItem(0));
        // Handing the offer screen's result back to the welcome screen records the offer, so the
        // next start within the week offers nothing.
        Shadows.shadowOf(activity).receiveResult(offer, Activity.RESULT_OK, Shadows.shadowOf(offerScreen).getResultIntent());
        assertNull(next(start()));
    }

    @Test
    public void ratingPromptIsDueTwoDaysAfterInstallation() {
        prefs.setShowWelcomeWizard(false);
        prefs.setShowWeatherApiWarning(false);
        // 60 * 60 * 60 * 1000 ms is 216,000,000 ms, or 60 hours, which is more than two days, so
        // this start shows the rating dialog.
        prefs.setTimeOfInstallation(System.currentTimeMillis() - 60 * 60 * 60 * 1000L);
        start();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iyl_go_to_market));
    }

    @Test
    public void theWizardEndsAfterSixPages() {
        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // Five clicks move from page 1 to page 6, where the next button reads done.
        for (int page = 1; page < 6; page++) {
            wizard.findViewById(R.id.welcome_wizard_button_next).performClick();
        }
        assertEquals(wizard.getString(R.string.welcome_wizard_button_done),
                ((android.widget.Button) wizard.findViewById(R.id.welcome_wizard_button_next)).getText().toString());
        ((CheckBox) wizard.findViewById(R.id.welcome_wizard_checkbox_no_next_time)).setChecked(true);
        wizard.findViewById(R.id.welcome_wizard_button_next).performClick();
        assertTrue(wizard.isFinishing());
        assertFalse(prefs.isShowWelcomeWizard());
    }

    @Test
    public void theGallerySplashOpensTheGallery() throws Exception {
        Activity splash = Robolectric.buildActivity(WelcomeGalleryActivity.class).setup().get();
        // The splash moves on only after a delay, so this polls up to 50 times at 100 ms, about 5
        // s, idling the looper each round until the splash finishes.
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(WebGalleryActivity.class.getName(), screen(next(splash)));
        assertTrue(splash.isFinishing());
        // a first start here stores the presets and turns the wizard off
        assertEquals(4, EditorActivity.createSharedPreferences(splash).getAll().size());
        assertFalse(prefs.isShowWelcomeWizard());
    }
}
