/*
 * Shows the details of a weather loading error. onCreate turns the "errorType" extra into an
 * Errors constant and closes at once when the extra is missing, unknown or NO_ERROR. Otherwise it
 * fills the title, the advice, the optional message and the corrective-action text, and wires up
 * to four buttons through showButton. Each Errors constant supplies its own text ids and
 * callbacks, and an id of 0 marks a part as absent.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.data.weather.CorrectiveActionCallback;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherErrorNotificationHelper.Errors;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Opened from the weather error notification: shows the texts of the error named by the extra
 * "errorType", the message of the extra "errorMessage", and a button for each corrective action of
 * the error, which runs that action.
 */
public class WeatherLoadingErrorActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String errorType = getIntent().getStringExtra("errorType");
        final Errors error;
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // a missing extra; both close the screen.
        try {
            error = Errors.valueOf(errorType);
        } catch (Exception e) {
            finish();
            return;
        }
        // NO_ERROR has nothing to show, so the screen closes before any layout is set.
        if (error == Errors.NO_ERROR) {
            finish();
            return;
        }
        setContentView(R.layout.weather_loading_error);

        ((TextView) findViewById(R.id.weather_loading_error_title)).setText(error.getErrorTitleId());
        ((TextView) findViewById(R.id.weather_loading_error_advice)).setText(error.getErrorAdviceId());
        final TextView message = (TextView) findViewById(R.id.weather_loading_error_message);
        final String errorMessage = getIntent().getStringExtra("errorMessage");
        // Without a message the line is hidden rather than shown with empty details.
        if (errorMessage != null) {
            message.setText(getString(R.string.weather_loading_error_details, errorMessage));
        } else {
            message.setVisibility(View.GONE);
        }
        final TextView correctiveAction = (TextView) findViewById(R.id.weather_loading_error_corrective_action);
        // 0 is never a valid resource id, so it marks an error that has no corrective-action text.
        if (error.getCorrectiveActionId() != 0) {
            correctiveAction.setText(error.getCorrectiveActionId());
        } else {
            correctiveAction.setVisibility(View.GONE);
        }

        // The four slots are filled in order, and each slot's text id and callback come from the
        // same error.
        showButton(R.id.weather_loading_error_button_1, error.getButtonTextId(), error.getCorrectiveActionCallback());
        showButton(R.id.weather_loading_error_button_2, error.getSecondCorrectionButtonTextId(), error.getSecondCorrectiveActionCallback());
        showButton(R.id.weather_loading_error_button_3, error.getThirdButtonTextId(), error.getThirdCorrectiveActionCallback());
        showButton(R.id.weather_loading_error_button_4, error.getForthButtonTextId(), error.getForthCorrectiveActionCallback());
    }

    /**
     * An empty slot, without text or action, hides its button.
     */
    private void showButton(final int buttonId, final int textId, final CorrectiveActionCallback callback) {
        final Button button = (Button) findViewById(buttonId);
        // A button needs both a text and a callback. If either is missing the button is hidden, so
        // it never shows without a label or does nothing when tapped.
        if (textId == 0 || callback == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is handed to the callback as its context.
                callback.executeCorrectiveAction(WeatherLoadingErrorActivity.this);
            }
        });
    }
}
