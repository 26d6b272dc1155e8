/*
 * Removes the editor's selected object, but only from inside the confirmation callback, after the
 * user agrees in a dialog.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;

public class ObjectDeleteButtonAction implements View.OnClickListener {
    private Context context;
    private final Editor editor;

    public ObjectDeleteButtonAction(Context context, Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        ConfirmationUtils.confirm(context, R.string.editor_please_confirm, R.string.editor_really_delete_selected_object, new ConfirmationUtils.OnContinueListener() {
            @Override
            public void doWork() {
                // This acts on whatever is selected at the time of confirmation, not on the
                // selection at the moment of the click.
                editor.removeSelectedObject();
            }
        });
    }
}
