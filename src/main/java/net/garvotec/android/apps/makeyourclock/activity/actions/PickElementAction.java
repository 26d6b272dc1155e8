/*
 * Lets the user pick one element of the current design from a dialog listing each element's
 * description, then makes it the editor's selected element. A second array, parallel to the
 * labels, holds the elements, so the tapped row index identifies the element directly.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import java.util.Collection;
import java.util.Iterator;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.providers.CodeDescriptionMap;

public class PickElementAction implements View.OnClickListener {
    private Context context;
    private Editor editor;

    public PickElementAction(Context context, Editor editor) {
        this.context = context;

        this.editor = editor;
    }

    @Override
    public void onClick(View view) {

        final Resources resources = context.getResources();
        Collection<Element> elements = editor.getElements().getElements();
        final String[] items = new String[elements.size()];
        // Parallel to items, so index i holds the element described by items[i].
        final Element[] elementsArray = new Element[elements.size()];
        Iterator<Element> iterator = elements.iterator();

        // Bounded by the array length taken from size(), so next() is called exactly once per
        // element.
        for (int i = 0; i < items.length; i++) {
            elementsArray[i] = iterator.next();
            items[i] = CodeDescriptionMap.getElementDescription(resources, elementsArray[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.editor_dialog_title_select_element));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Element selectedElement = editor.getSelectedElement();
                // The old element is deselected only when a different one was picked, so picking
                // the current selection again keeps its flag.
                if (selectedElement != null) {
                    if (!elementsArray[item].equals(selectedElement)) {
                        selectedElement.setSelected(false);
                    }
                }
                editor.setSelectedElement(elementsArray[item]);
                // Redraws so the new selection shows.
                editor.invalidate();
            }
        });
        AlertDialog alert = builder.create();

        alert.show();
    }
}
