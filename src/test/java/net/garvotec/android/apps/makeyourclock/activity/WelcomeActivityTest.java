package net.garvotec.android.apps.makeyourclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void homeScreenOpensTheEditor() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // the first start opens the welcome wizard
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeWizardActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.welcomeButtonDesignEditor).performClick();
        next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getSupportActionBar() != null);
    }
}
