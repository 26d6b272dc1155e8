/*
 * Lets the user switch a clock text element between the hour12 and hour24 codes through a
 * two-button radio dialog. The element's current code preselects a button; on OK the checked
 * button sets the new code, and the editor then either adds a clone or refreshes the selected
 * element.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class ClockVariantEditDialogCallback implements Element.EditDialogCallback {
    @Override
    public void showDialog(final Activity context, final Editor editor, final Element e, final boolean adding, final Element.EditDialogCallback editDialogCallback) {
        // show dialog here
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.alert_dialog_12_24_hours_clock_options, null);
        final RadioGroup rbClockOptions = (RadioGroup) textEntryView.findViewById(R.id.editor_dialog_12_24_hrs_clock_option_radiogroup);

        final TextElement textElement = (TextElement) e;

        String mode = textElement.getCode();
        // Any code other than hour12 or hour24 leaves both buttons unchecked.
        if (mode.equals("hour12")) {
            rbClockOptions.check(R.id.editor_dialog_12_hrs_clock_option);
        }
        if (mode.equals("hour24")) {
            rbClockOptions.check(R.id.editor_dialog_24_hrs_clock_option);
        }

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.editor_dialog_12_hours_clock_options)
                .setView(textEntryView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Defaults to the existing code, so when no button is checked the group
                        // reports -1, neither branch matches and the code stays as it was.
                        String mode = textElement.getCode();
                        if (rbClockOptions.getCheckedRadioButtonId() == R.id.editor_dialog_24_hrs_clock_option) {
                            mode = "hour24";
                        } else if (rbClockOptions.getCheckedRadioButtonId() == R.id.editor_dialog_12_hrs_clock_option) {
                            mode = "hour12";
                        }
                        // Written before adding or refreshing so the editor sees the new mode.
                        textElement.setCode(mode);
                        if (adding) {
                            try {
                                // A clone is placed on the editor; a failed clone is only logged
                                // and nothing is added.
                                editor.addElement((Element) textElement.clone());
                            } catch (CloneNotSupportedException ex) {
                                Log.e("MakeYourClock", "Error cloning " + textElement, ex);
                            }
                        } else {
                            // The change was made in place; the text update and invalidate redraw
                            // it.
                            editor.updateSelectedElementText();
                            editor.invalidate();
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    // Cancel leaves the element untouched.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create().show();
    }
}
