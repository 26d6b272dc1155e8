/*
 * Deletes the design that is open in the editor once the user confirms. On confirmation it reads
 * the current name, removes the stored JSON under that name, empties the editor and reports a null
 * document name to the listener. Nothing changes if the user declines.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.DocumentNameGetter;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnDocumentNameChangedListener;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;

public class DeleteButtonAction implements View.OnClickListener {
    private Context context;
    private final Editor editor;

    private OnDocumentNameChangedListener onDocumentNameChangedListener;
    private JSONsCache.JSONsSource sharedPreferences;
    private DocumentNameGetter documentNameGetter;

    public DeleteButtonAction(Context context, Editor editor, JSONsCache.JSONsSource sharedPreferences,
                              final DocumentNameGetter documentNameGetter,
                              final OnDocumentNameChangedListener onDocumentNameChangedListener) {
        this.context = context;
        this.editor = editor;
        this.sharedPreferences = sharedPreferences;
        this.documentNameGetter = documentNameGetter;
        this.onDocumentNameChangedListener = onDocumentNameChangedListener;
    }

    @Override
    public void onClick(View view) {
        ConfirmationUtils.confirm(context, R.string.editor_please_confirm, R.string.editor_really_delete_design,
                new ConfirmationUtils.OnContinueListener() {
                    @Override
                    public void doWork() {
                        // The name is read at confirmation time, not when the button is pressed,
                        // so it refers to whatever design is open at that moment.
                        final String documentName = documentNameGetter.getDocumentName();
                        sharedPreferences.removeJSON(documentName);
                        // The editor may be null; then only the stored copy is removed, and the
                        // listener is still notified.
                        if (editor != null) {
                            editor.setElements(new ElementsGroup());
                        }
                        // The listener is notified last, after both the stored design and the
                        // editor have been cleared.
                        onDocumentNameChangedListener.documentNameChanged(null);
                    }
                });
    }


}
