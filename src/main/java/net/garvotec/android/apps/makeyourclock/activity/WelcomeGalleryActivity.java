/*
 * Shows a short splash whose progress bar fills in tenths, then opens the web gallery and closes
 * itself. During creation it also runs the install check without a listener, turns off the
 * welcome-wizard flag, and calls initActivity without a ready callback. The splash task runs on
 * its own and does not wait on those calls.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsSupport;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.InstallChecker;
import net.garvotec.android.apps.makeyourclock.utils.ThemeApplier;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class WelcomeGalleryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Here the theme is applied before super.onCreate, whereas the other welcome screens apply
        // it after.
        ThemeApplier.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_gallery);

        ActionBar actionBar = super.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);


        final ConfigHelper prefs = new ConfigHelper(this);
        InstallChecker.checkInstalledWithListener(this, prefs, null);

        // Reaching this screen turns the welcome wizard off. The check only skips the write when
        // the flag is already off.
        if (prefs.isShowWelcomeWizard()) {
            prefs.setShowWelcomeWizard(false);
        }

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        // animates the progress bar, then opens the web gallery
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Publishes 0, 10, ..., 100, which is eleven updates, sleeping 70 ms after each,
                // so the bar fills in about 770 ms. value is raised before the sleep, so an
                // interrupted sleep cannot stall the loop.
                int value = 0;
                do {
                    try {
                        publishProgress(value);
                        value += 10;
                        Thread.sleep(70);
                    } catch (InterruptedException e) {
                        //ignore
                    }
                } while (value <= 100);
                return null;
            }


            @Override
            protected void onProgressUpdate(final Integer... values) {
                super.onProgressUpdate(values);
                // Runs on the main thread, so the bar can be changed here.
                progressBar.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after the loop ends. Finishing removes the splash, so
                // Back from the gallery does not return to it.
                startActivity(new Intent(WelcomeGalleryActivity.this, WebGalleryActivity.class));
                WelcomeGalleryActivity.this.finish();
            }
        }.execute();

        ((MakeYourClockApp) getApplication()).initActivity(this, prefs, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsSupport.onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsSupport.onActivityStop(this);
    }

}
