/*
 * Shows a radio-button dialog that switches a clock text element between a 24-hour mode and a
 * 12-hour mode with three AM/PM choices. The current state is read from the element before the
 * dialog opens: the code hh24mm selects the 24-hour button, otherwise the extra text selects one
 * of the 12-hour buttons. On OK the checked button is written back as a new code and extra text,
 * after which the editor either adds a clone of the element or refreshes the selected one.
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

public class ClockEditDialogCallback implements Element.EditDialogCallback {
    @Override
    public void showDialog(final Activity context,
                                 final Editor editor,
                                 final Element e,
                                 final boolean adding,
                                 final Element.EditDialogCallback editDialogCallback) {
        // show dialog here
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.alert_dialog_12_hours_clock_options, null);
        final RadioGroup rbAppendOptions = (RadioGroup) textEntryView.findViewById(R.id.editor_dialog_12_hrs_clock_option_radiogroup);


        // The element must be a TextElement; any other type fails this cast.
        final TextElement textElement = (TextElement) e;

        final String extraText = textElement.getExtraText();
        // The code wins over the extra text, so a 24-hour element opens on the 24-hour button even
        // while it still carries an AM/PM setting.
        if (textElement.getCode().equals("hh24mm")) {
            rbAppendOptions.check(R.id.editor_dialog_24_hrs_clock_option);
        } else {
            // A null extra text counts as no AM/PM suffix; an extra text matching none of the
            // three keys leaves no button checked.
            if (extraText == null || extraText.equals("ampm.dont.append")) {
                rbAppendOptions.check(R.id.editor_dialog_12_hrs_clock_option_dont_add_ampm);
            } else {
                if (extraText.equals("ampm.append.lc")) {
                    rbAppendOptions.check(R.id.editor_dialog_12_hrs_clock_option_add_ampm_lowercase);
                } else if (extraText.equals("ampm.append.uc")) {
                    rbAppendOptions.check(R.id.editor_dialog_12_hrs_clock_option_add_ampm_uppercase);

                }
            }
        }

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.editor_dialog_12_hours_clock_options)
                .setView(textEntryView)
                .setPositiveButton(R.string.alert_dialog_ok, new
                        DialogInterface.OnClickListener() {
                            public void
                            onClick(DialogInterface dialog,
                                    int whichButton) {
                                String mode = "hh12mm";

                                // Starts from the stored value so the 24-hour branch keeps the old
                                // AM/PM choice; for example an element holding ampm.append.uc
                                // switched to 24 hours still holds ampm.append.uc.
                                String ampmCodeFormat = textElement.getExtraText();

                                if (rbAppendOptions.getCheckedRadioButtonId() == R.id.editor_dialog_24_hrs_clock_option) {
                                    mode = "hh24mm";
                                } else if (rbAppendOptions.getCheckedRadioButtonId() == R.id.editor_dialog_12_hrs_clock_option_add_ampm_lowercase) {
                                    mode = "hh12mm";
                                    ampmCodeFormat = "ampm.append.lc";
                                } else if (rbAppendOptions.getCheckedRadioButtonId() == R.id.editor_dialog_12_hrs_clock_option_add_ampm_uppercase) {
                                    mode = "hh12mm";
                                    ampmCodeFormat = "ampm.append.uc";
                                } else {
                                    // Reached for the plain 12-hour button and also when no button
                                    // is checked, so OK on an element with an unmatched extra text
                                    // resets it to 12-hour without a suffix.
                                    mode = "hh12mm";
                                    ampmCodeFormat = "ampm.dont.append";
                                }

                                // Code and extra text are both written before the editor is told,
                                // so the clone or the refresh sees both.
                                textElement.setCode(mode);
                                textElement.setExtraText(ampmCodeFormat);

                                if (adding) {
                                    try {
                                        // A clone is added, so the element placed on the editor is
                                        // a separate object from the one edited here.
                                        editor.addElement((Element) textElement.clone());
                                    } catch (CloneNotSupportedException ex) {
                                        // If cloning fails nothing is added; the error is only
                                        // logged.
                                        Log.e("MakeYourClock", "Error cloning " + textElement, ex);
                                    }
                                } else {
                                    // The element was changed in place; updating the selected text
                                    // and invalidating redraws the editor.
                                    editor.updateSelectedElementText();
                                    editor.invalidate();
                                }
                            }
                        }
                )
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new
                                DialogInterface.OnClickListener() {
                                    public void
                                    onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                            /* User clicked cancel.
                            Do nothing. */
                                    }
                                }).create().show();
    }
}
