/*
 * Edits the literal text of a text element in a single-field dialog, prefilled with the element's
 * current text. On OK a non-empty entry replaces the text; the element itself is then added to the
 * editor when adding, or the selected element is updated otherwise.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Simply show free text variant of text editor dialog here
 */
public class FreeTextEditDialogCallback implements Element.EditDialogCallback {
    @Override
    public void showDialog(final Activity context,
                                 final Editor editor,
                                 final Element e,
                                 final boolean adding,
                                 final Element.EditDialogCallback editDialogCallback) {
        // show dialog here
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
        final EditText editText = (EditText) textEntryView.findViewById(R.id.value);

        // Prefilled from getText in both add and edit mode, and the element must be a TextElement.
        editText.setText(((TextElement) e).getText());

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.editor_dialog_title_custom_text)
                .setView(textEntryView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable text = editText.getText();
                        // Empty input is ignored, so this dialog never sets an element's text to
                        // an empty string; the dialog still closes.
                        if (text != null && text.length() > 0) {
                            ((TextElement) e).setText(text.toString());
                            if (adding) {
                                // Unlike the clock and date dialogs, the element is added directly
                                // rather than as a clone.
                                editor.addElement(e);
                            } else {
                                // The element's bounds follow its new text, as in the other edit
                                // dialogs.
                                editor.updateSelectedElementText();
                            }
                        }
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            // Cancel leaves the element as it was.
            public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked cancel. Do nothing. */
            }
        }).create().show();
    }
}
