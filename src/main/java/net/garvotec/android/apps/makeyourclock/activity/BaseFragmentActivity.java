/*
 * Gives every screen the app's theme before its views exist, and reports each screen's start and
 * stop to analytics in matching pairs.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsSupport;
import net.garvotec.android.apps.makeyourclock.utils.ThemeApplier;

/**
 * Base of the screens: the app's theme, and the analytics of their start and stop.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and views are built with it.
        ThemeApplier.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsSupport.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsSupport.onActivityStop(this);
    }
}
