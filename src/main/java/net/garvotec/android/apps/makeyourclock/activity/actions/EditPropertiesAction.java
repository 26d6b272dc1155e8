/*
 * Opens the edit dialog for the editor's selected element, choosing the dialog through
 * DialogInterfacesFactory from the element's code and edit dialog code.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;

public class EditPropertiesAction implements View.OnClickListener {
    private Activity activity;
    private Editor editor;

    public EditPropertiesAction(Activity activity, Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        final Element element = editor.getSelectedElement();
        // Nothing happens when no element is selected or no dialog is registered for its codes.
        // The fourth argument is false here, where AddButtonAction passes true.
        if (element != null) {
            final Element.EditDialogCallback dialogCallback = DialogInterfacesFactory
                    .getDialogCallback(element.getCode(), element.getEditDialogCode());
            if (dialogCallback != null) {
                dialogCallback.showDialog(activity, editor, element, false, null);
            }
        }
    }
}
