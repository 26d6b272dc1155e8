/*
 * Walks the user through six panels, one visible at a time, with Back and Next buttons and a
 * position label. currentStep is the only state: each button click adjusts it and calls
 * updateStep, which shows the matching panel and hides the rest. Pressing Next on the last panel
 * closes the wizard and, if the checkbox is ticked, stores that the wizard should not show again.
 * Three images on the panels open the how-to video, the web gallery and the editor.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsSupport;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.ThemeApplier;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class WelcomeWizardActivity extends AppCompatActivity {

    /**
     * Panel view ids in display order. The array length sets the step count and which step shows
     * Done.
     */
    private final int[] stepIds = new int[]{
            R.id.welcome_wizard_step_1,
            R.id.welcome_wizard_step_2,
            R.id.welcome_wizard_step_3,
            R.id.welcome_wizard_step_4,
            R.id.welcome_wizard_step_5,
            R.id.welcome_wizard_step_6};
    /**
     * Zero-based index into stepIds. It equals stepIds.length only just before finish is called.
     */
    int currentStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeApplier.applyTheme(this);

        setContentView(R.layout.welcome_wizard);

        final Button prevButton = (Button) findViewById(R.id.welcome_wizard_button_prev);
        final Button nextButton = (Button) findViewById(R.id.welcome_wizard_button_next);
        final TextView statusText = (TextView) findViewById(R.id.welcome_wizard_status_text);
        final CheckBox checkBox = (CheckBox) findViewById(R.id.welcome_wizard_checkbox_no_next_time);

        ((ImageView) findViewById(R.id.welcome_wizard_img_youtube)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WelcomeActivity.createHowToUseIntent());
            }
        });

        ((ImageView) findViewById(R.id.welcome_wizard_img_webgallery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeWizardActivity.this, WebGalleryActivity.class));
            }
        });

        ((ImageView) findViewById(R.id.welcome_wizard_img_editor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeWizardActivity.this, EditorActivity.class));
            }
        });

        // Draws the first panel before any click, so the other panels start hidden and Back starts
        // disabled.
        updateStep(prevButton, nextButton, statusText, 0);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0, so Back on the first panel only redraws it.
                if (currentStep > 0) {
                    currentStep--;
                }
                updateStep(prevButton, nextButton, statusText, currentStep);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next may move one past the last index, and stepIds.length means done. Example:
                // from step 5 of 0..5, currentStep becomes 6 and the wizard closes instead of
                // redrawing.
                if (currentStep < stepIds.length) {
                    currentStep++;
                }
                if (currentStep == stepIds.length) {
                    // An unticked box leaves the stored flag unchanged rather than turning it back
                    // on.
                    if (checkBox.isChecked()) {
                        new ConfigHelper(WelcomeWizardActivity.this).setShowWelcomeWizard(false);
                    }
                    finish();
                } else {
                    updateStep(prevButton, nextButton, statusText, currentStep);
                }
            }
        });
    }

    protected void updateStep(Button prevButton, Button nextButton, TextView statusText, int step) {
        // On the last panel Next is relabelled Done, because one more click finishes the wizard.
        if (step == stepIds.length - 1) {
            nextButton.setText(getResources().getString(R.string.welcome_wizard_button_done));
        } else {
            nextButton.setText(getResources().getString(R.string.welcome_wizard_button_next));
        }
        // Back is disabled only on the first panel.
        prevButton.setEnabled(step > 0);
        for (int i = 0; i < stepIds.length; i++) {
            findViewById(stepIds[i]).setVisibility(step == i ? View.VISIBLE : View.GONE);
        }
        // Shown one-based: step 2 reads 3/6.
        statusText.setText((step + 1) + "/" + stepIds.length);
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
