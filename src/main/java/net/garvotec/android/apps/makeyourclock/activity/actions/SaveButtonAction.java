/*
 * Handles a save click by asking for a design name in a text-entry dialog and storing the design's
 * JSON under that name in a JSONsCache.JSONsSource. The JSON comes from a JsonGetter, which is
 * either passed in directly or built from an Editor's marshalled elements. An empty or blank name
 * only produces an error dialog. A name already present in the source needs confirmation before it
 * is overwritten, and a new name is saved at once. The saving itself is done by
 * SaveDesignOnContinueListener, which writes the JSON, invalidates the cached element group for
 * that name and then notifies the optional listeners.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.activity.interfaces.JsonGetter;
import net.garvotec.android.apps.makeyourclock.activity.interfaces.OnDesignSavedCallback;
import net.garvotec.android.apps.makeyourclock.caches.ElementsGroupCache;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.DocumentNameGetter;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnDocumentNameChangedListener;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Will open save name dialog and save design right after the click.
 */
public class SaveButtonAction implements View.OnClickListener {
    private Context context;
    private JsonGetter jsonGetter;
    private JSONsCache.JSONsSource sharedPreferences;
    private DocumentNameGetter documentNameGetter;
    /**
     * Stays null when the first constructor is used; doWork checks for null before calling it.
     */
    private OnDocumentNameChangedListener onDocumentNameChangedListener;
    private OnDesignSavedCallback onDesignSavedCallback;

    /**
     * Takes a ready JsonGetter. With this constructor no document-name listener is set, so a save
     * never reports a name change.
     */
    public SaveButtonAction(final Context context,
                            final JSONsCache.JSONsSource sharedPreferences,
                            final JsonGetter jsonGetter,
                            final DocumentNameGetter documentNameGetter,
                            final OnDesignSavedCallback onDesignSavedCallback)
    {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.documentNameGetter = documentNameGetter;
        this.jsonGetter = jsonGetter;
        this.onDesignSavedCallback = onDesignSavedCallback;
    }

    public SaveButtonAction(final Context context,
                            final Editor editor,
                            final JSONsCache.JSONsSource sharedPreferences,
                            final OnDocumentNameChangedListener onDocumentNameChangedListener,
                            final DocumentNameGetter documentNameGetter,
                            final OnDesignSavedCallback onDesignSavedCallback) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.documentNameGetter = documentNameGetter;
        this.onDocumentNameChangedListener = onDocumentNameChangedListener;
        // Marshalls the editor's elements anew on each call, so the saved JSON reflects the design
        // as it is when OK is pressed, not when the action was built.
        this.jsonGetter = new JsonGetter() {
            @Override
            public JSONObject getJson() {
                return editor.getElements().marshall();
            }
        };
        this.onDesignSavedCallback = onDesignSavedCallback;
    }

    @Override
    public void onClick(final View v) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
        final EditText editText = (EditText) textEntryView.findViewById(R.id.value);
        // Prefills the current document name, so a plain OK saves under the same name; if that
        // name already exists, the overwrite confirmation follows.
        editText.setText(documentNameGetter.getDocumentName());
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.editor_dialog_title_save)
                .setView(textEntryView)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int whichButton) {
                                final String value = editText.getText().toString();
                                final JSONObject jsonObject;
                                try {
                                    // Copies the JSON by reparsing its text, so the internetId
                                    // change below affects only the saved copy and not the object
                                    // the getter returned. If parsing fails, the failure is logged
                                    // and the save is dropped.
                                    jsonObject = new JSONObject(jsonGetter.getJson().toString());
                                } catch (JSONException e) {
                                    Log.w("MakeYourClock",
                                            "Unexpected error. Should never occur.", e);
                                    return;
                                }
                                // Whitespace-only names count as empty. "  " gives the error
                                // dialog, while " Clock " is accepted and stored untrimmed, spaces
                                // included.
                                if ((value != null) && (value.trim().length() > 0)) {
                                    final ConfirmationUtils.OnContinueListener onContinueListener =
                                            new SaveDesignOnContinueListener(
                                                    value, jsonObject);
                                    // Only the overwrite path waits for confirmation; if the user
                                    // declines, nothing is written.
                                    if (sharedPreferences.contains(value)) {
                                        // Key already exists. Confirm overwrite.
                                        ConfirmationUtils.confirm(
                                                context,
                                                R.string.editor_please_confirm,
                                                R.string.editor_really_overwrite_design,
                                                onContinueListener
                                        );
                                    } else {
                                        try {
                                            // Only a new name gets internetId "0", so an overwrite
                                            // keeps whatever internetId the copied JSON carries. A
                                            // failure here is logged and the save still goes
                                            // ahead.
                                            jsonObject.put("internetId", "0");
                                        } catch (JSONException e) {
                                            Log.w("MakeYourClock",
                                                    "Error removing internet ID");
                                        }
                                        onContinueListener.doWork();
                                    }
                                } else {
                                    ConfirmationUtils.showAlertDialog(
                                            context,
                                            R.string.editor_dialog_title_error,
                                            R.string.editor_template_name_must_not_be_empty
                                    );
                                }
                            }
                        }
                )
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            // Cancel does nothing beyond closing the dialog.
                            public void onClick(final DialogInterface dialog,
                                                final int whichButton) {
                            }
                        }
                )
                .create()
                .show();
    }

    private class SaveDesignOnContinueListener implements ConfirmationUtils.OnContinueListener {
        private final String text;
        private final JSONObject json;

        public SaveDesignOnContinueListener(final String text, final JSONObject json) {
            this.text = text;
            this.json = json;
        }

        @Override
        public void doWork() {
            // The JSON is stored before the cache entry for the name is invalidated and before
            // either listener runs, so the callbacks run with the new JSON already in the source.
            sharedPreferences.putJSONObject(text, json);
            ElementsGroupCache.getInstance().invalidateElementName(text);
            if (onDocumentNameChangedListener != null) {
                onDocumentNameChangedListener.documentNameChanged(text);
            }
            if (onDesignSavedCallback != null) {
                onDesignSavedCallback.designSaved(sharedPreferences, text, json);
            }
        }
    }
}
