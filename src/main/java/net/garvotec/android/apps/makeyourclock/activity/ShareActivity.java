/*
 * Uploads one stored design to the web gallery and records the result in the design. onCreate
 * loads the design named by the "designName" extra from the editor's preferences, renders its
 * preview bitmap and fills the name and description fields. share sends the design, the preview
 * and the fields in a NetworkActivityTask. It uses PUT when the design already carries a gallery
 * id and POST otherwise. On success it writes the returned id, the description and the name back
 * into the stored design.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.model.enums.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;
import net.garvotec.android.apps.makeyourclock.utils.HttpClient;
import net.garvotec.android.apps.makeyourclock.utils.MYCInvalidCredentialsException;
import net.garvotec.android.apps.makeyourclock.utils.NetworkActivityTask;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a design to the web gallery.
 */
public class ShareActivity extends BaseFragmentActivity {

    private static final String DESIGNS_URL = "https://api.designs.example/rest/designs";

    /**
     * These fields are set in onCreate and read later by share's background task.
     */
    private String designName;
    private JSONObject design;
    private Bitmap preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        designName = getIntent().getStringExtra("designName");
        design = EditorActivity.createSharedPreferences(this).getJSONObject(designName);
        // Rendered once with the screen density; the same bitmap is shown and later compressed for
        // upload.
        preview = ClockRenderer.renderTime(getResources().getDisplayMetrics().density, null, design, this,
                ClockWidget.DISPLAY_PRO_MARKING_HIDING_CONTEXT).getBitmap();
        ((ImageView) findViewById(R.id.sharePreview)).setImageBitmap(preview);
        ((EditText) findViewById(R.id.shareName)).setText(design.optString("sharedAs", designName));
        ((EditText) findViewById(R.id.shareDescription)).setText(design.optString(ElementsGroup.JSON_DESCRIPTION));
        findViewById(R.id.shareButtonUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Uploads the design with its name, description and preview under the stored account; a
     * design that has a gallery id already replaces its gallery copy. The gallery id is then kept
     * in the design.
     */
    private void share() {
        final ConfigHelper configHelper = new ConfigHelper(this);
        // A blank stored e-mail stops the upload before any network call and asks the user to sign
        // in instead.
        if (configHelper.getEmail().trim().length() == 0) {
            handleMissingCredentials(this);
            return;
        }
        // Both fields are read on the UI thread before the task starts, because the background
        // work must not touch views.
        final String name = ((EditText) findViewById(R.id.shareName)).getText().toString();
        final String description = ((EditText) findViewById(R.id.shareDescription)).getText().toString();
        new NetworkActivityTask(this) {
            private long internetId;
            private boolean refused;

            @Override
            public void doWorkInBackground() throws Exception {
                final ByteArrayOutputStream png = new ByteArrayOutputStream();
                // The quality value is ignored for PNG, which is lossless.
                preview.compress(Bitmap.CompressFormat.PNG, 100, png);
                final JSONObject upload = new JSONObject();
                upload.put("name", name);
                upload.put("description", description);
                // The design's stored widget size name is mapped to the gallery's code, and a
                // design without one counts as SIZE_4X2. A stored name that is not a WidgetSize
                // constant makes valueOf throw.
                upload.put("size", WidgetSize.valueOf(design.optString(ElementsGroup.JSON_WIDGET_SIZE,
                        WidgetSize.SIZE_4X2.toString())).getRestCode());
                upload.put("content", design);
                // NO_WRAP keeps the Base64 text on one line, without line breaks inside the JSON
                // string.
                upload.put("preview", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
                // An id above 0 means the design was shared before, so its gallery entry is
                // replaced under that id. 0 or a missing id creates a new entry.
                final long sharedId = design.optLong(ElementsGroup.JSON_INTERNET_ID, 0);
                final String answer;
                try {
                    answer = sharedId > 0
                            ? HttpClient.putJson(DESIGNS_URL + "/" + sharedId, upload, configHelper.getEmail(), configHelper.getPassword())
                            : HttpClient.postJson(DESIGNS_URL, upload, configHelper.getEmail(), configHelper.getPassword());
                } catch (MYCInvalidCredentialsException e) {
                    // A refused login is only flagged here; the sign-in dialog is shown later from
                    // onPostExecute on the UI thread.
                    refused = true;
                    return;
                }
                // The answer must be a JSON object with a numeric id; otherwise getLong throws and
                // internetId stays 0.
                internetId = new JSONObject(answer).getLong("id");
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (refused) {
                    handleMissingCredentials(context);
                } else if (internetId > 0) {
                    try {
                        design.put(ElementsGroup.JSON_INTERNET_ID, internetId);
                        // The design keeps what it was shared as, so the next share pre-fills the
                        // name from sharedAs and the description, and updates the same gallery
                        // entry.
                        design.put(ElementsGroup.JSON_DESCRIPTION, description);
                        design.put("sharedAs", name);
                    } catch (JSONException e) {
                        Log.w("MakeYourClock", "Error updating JSON", e);
                    }
                    // Written back under the same name, so the editor's stored copy holds the new
                    // gallery id.
                    EditorActivity.createSharedPreferences(context).putJSONObject(designName, design);
                    // RESULT_OK tells the caller that the upload went through.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Asks the user to sign in to the gallery account, and opens the account screen if they will.
     */
    public static void handleMissingCredentials(final Activity activity) {
        ConfirmationUtils.confirm(activity, R.string.share_missing_credentials_title,
                R.string.share_missing_credentials_body, new ConfirmationUtils.OnContinueListener() {
                    @Override
                    public void doWork() {
                        activity.startActivity(new Intent(activity, ManageAccountActivity.class));
                    }
                });
    }

    /**
     * Writes the characters outside ASCII as JSON escapes, e.g. "ü" as "\u00fc", so the text
     * stays the same JSON in any encoding.
     */
    public static String escapeJSON(String json) {
        final StringBuilder escaped = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            final char c = json.charAt(i);
            // Chars 0 to 127 are copied unchanged. Every char above that becomes its own
            // six-character escape, and each half of a surrogate pair is escaped separately.
            if (c < 128) {
                escaped.append(c);
            } else {
                // %04x writes four lowercase hex digits with leading zeros.
                escaped.append(String.format("\\u%04x", (int) c));
            }
        }
        return escaped.toString();
    }
}
