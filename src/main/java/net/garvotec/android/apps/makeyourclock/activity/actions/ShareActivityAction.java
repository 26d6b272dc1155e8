/*
 * Starts sharing the design open in the editor after three checks: the design must have elements,
 * it must have a name, and, once the user confirms a warning, it must not use custom fonts. When
 * all checks pass, the current elements are marshalled and saved under the document name,
 * overwriting the stored entry. ShareActivity is then started for a result with that name. Each
 * failed check shows its own alert, and nothing is saved.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.activity.ShareActivity;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.DocumentNameGetter;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;

import org.json.JSONObject;

public class ShareActivityAction implements View.OnClickListener {
    private Activity activity;
    private DocumentNameGetter documentNameGetter;
    private Editor editor;

    public ShareActivityAction(final Activity activity,
                               final Editor editor,
                               final DocumentNameGetter documentNameGetter) {
        this.activity = activity;
        this.documentNameGetter = documentNameGetter;
        this.editor = editor;
    }

    public void onClick(View v) {
        // The empty check comes first, so an empty unnamed design reports emptiness rather than
        // the missing name.
        if (!editor.getElements().isEmpty()) {
            if (documentNameGetter.getDocumentName() == null) {
                ConfirmationUtils.showAlertDialog(
                        activity,
                        R.string.share_save_with_name_title,
                        R.string.share_save_with_name_body
                );
            } else {
                // Nothing is saved or started unless the user continues in this confirmation.
                ConfirmationUtils.confirm(
                        activity,
                        R.string.sharing_save_warning_title,
                        R.string.sharing_save_warning_body,
                        new ConfirmationUtils.OnContinueListener() {
                            public void doWork() {
                                final JSONsCache.JSONsSource sharedPreferences
                                        = EditorActivity.createSharedPreferences(activity);
                                final ElementsGroup elements = editor.getElements();
                                // The font check runs only after the user confirms, so a design
                                // with custom fonts still shows the warning first and is then
                                // refused without saving.
                                if (elements.containsCustomFonts()) {
                                    ConfirmationUtils.showAlertDialog(
                                            activity,
                                            R.string.share_error_custom_fonts_title,
                                            R.string.share_error_custom_fonts_body
                                    );
                                } else {
                                    final JSONObject jsonObject = elements.marshall();
                                    // ShareActivity is given only the name, not the JSON, so the
                                    // entry written here is the copy that matches the editor at
                                    // share time.
                                    sharedPreferences.putJSONObject(
                                            documentNameGetter.getDocumentName(),
                                            jsonObject);
                                    final Intent intent
                                            = new Intent(activity, ShareActivity.class);
                                    intent.putExtra(
                                            "designName",
                                            documentNameGetter.getDocumentName()
                                    );
                                    // The result comes back to this activity's onActivityResult
                                    // with request code 913.
                                    activity.startActivityForResult(intent, 913);
                                }
                            }
                        }
                );
            }
        } else {
            ConfirmationUtils.showAlertDialog(
                    activity,
                    R.string.empty_design_cant_be_share_title,
                    R.string.empty_design_cant_be_share_body
            );
        }
    }
}
