/*
 * Edits the custom date format pattern held in a text element's extra text. When adding, the input
 * starts from the element's text; when editing, from the stored extra text. On OK a non-empty
 * entry becomes the extra text and the editor adds a clone or refreshes the selected element.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class CustomDateFormatEditDialogCallback implements Element.EditDialogCallback {
    @Override
    public void showDialog(final Activity context,
                                 final Editor editor,
                                 final Element e,
                                 final boolean adding,
                                 final Element.EditDialogCallback editDialogCallback) {
        // show dialog here
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.date_format_dialog, null);
        final EditText editText = (EditText) textEntryView.findViewById(R.id.etDateFormat);

        // Both branches cast to TextElement, so the element must be one.
        editText.setText(adding ? ((TextElement) e).getText() : ((TextElement) e).getExtraText());

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.editor_dialog_title_custom_date_format)
                .setView(textEntryView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable text = editText.getText();
                        // An empty entry is ignored: the dialog still closes, the element keeps
                        // its old pattern, and when adding nothing is added.
                        if (text != null && text.length() > 0) {
                            TextElement textElement = ((TextElement) e);
                            // The entry is stored exactly as typed, without trimming.
                            textElement.setExtraText(text.toString());
                            if(adding) {
                                try {
                                    // The clone carries the new extra text because it is set
                                    // first; on failure only a log entry is written.
                                    editor.addElement((Element) textElement.clone());
                                } catch (CloneNotSupportedException ex) {
                                    Log.e("MakeYourClock", "Error cloning " + textElement, ex);
                                }
                            } else {
                                // Editing changed the element in place, so only the display needs
                                // refreshing.
                                editor.updateSelectedElementText();
                                editor.invalidate();
                            }
                        }
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked cancel. Do nothing. */
            }
        }).create().show();
    }
}
