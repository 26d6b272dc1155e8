/*
 * Resets the editor to a new, empty design when the button is clicked. If the editor is empty the
 * reset runs at once; otherwise the user is first asked to confirm discarding changes, and the
 * same reset runs from the confirmation callback. The reset builds a fresh element group carrying
 * the current widget size and display density, installs it, notifies the element-group listener,
 * clears the document name and redraws.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.activity.interfaces.WidgetSizeGetter;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnDocumentNameChangedListener;
import net.garvotec.android.apps.makeyourclock.editor.callbacks.OnElementGroupLoadedListener;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;

public class NewButtonAction implements View.OnClickListener {
    private Context context;
    private Editor editor;
    private OnDocumentNameChangedListener onDocumentNameChangedListener;
    private WidgetSizeGetter widgetSizeGetter;
    private OnElementGroupLoadedListener onElementGroupLoadedListener;

    public NewButtonAction(Context context, Editor editor, OnDocumentNameChangedListener onDocumentNameChangedListener, WidgetSizeGetter widgetSizeGetter, OnElementGroupLoadedListener onElementGroupLoadedListener) {
        this.context = context;
        this.editor = editor;
        this.onDocumentNameChangedListener = onDocumentNameChangedListener;
        this.widgetSizeGetter = widgetSizeGetter;
        this.onElementGroupLoadedListener = onElementGroupLoadedListener;
    }

    @Override
    public void onClick(View view) {
        // Wrapped in a listener so a single body serves both the immediate path and the confirmed
        // path.
        ConfirmationUtils.OnContinueListener confirm = new ConfirmationUtils.OnContinueListener() {
            @Override
            public void doWork() {
                ElementsGroup elementsGroup = new ElementsGroup();
                // Size and density are set before setElements, so the editor receives a group
                // already carrying them.
                elementsGroup.setWidgetSize(widgetSizeGetter.getWidgetSize());
                elementsGroup.setDisplayDensity(editor.getResources().getDisplayMetrics().density);
                editor.setElements(elementsGroup);
                onElementGroupLoadedListener.elementGroupChanged(elementsGroup);
                // null clears the name, because the new design has not been named yet.
                onDocumentNameChangedListener.documentNameChanged(null);
                // Redraws the view so the old elements no longer show.
                editor.invalidate();
            }
        };
        // There is nothing to discard, so no confirmation is asked.
        if (editor.isEmpty()) {
            confirm.doWork();
        } else {
            ConfirmationUtils.confirm(context, R.string.editor_discard_current_changes_title, R.string.editor_discard_current_changes_body, confirm);
        }
    }
}
