/*
 * Shows a dialog that sets a maximum text length for a TextElement, stored as a decimal string in
 * the element's extra text. The edit box, the minus and plus buttons and the seek bar all show the
 * same number. The buttons parse the box, step the value and write it to both widgets, while
 * dragging the bar writes only to the box. On OK the box text is saved only if it parses to a
 * positive int. The element is then added to the editor when adding, or the editor refreshes the
 * selected element and redraws.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element.EditDialogCallback;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class MaxStringLengthDialogCallback implements Element.EditDialogCallback {

    /**
     * Upper stop for the plus button, and the default written into a blank extra text, so a new
     * element starts at 50.
     */
    private static final int MAX_LENGTH = 50;

    private static final String MAX_LENGTH_AS_STRING = Integer.toString(MAX_LENGTH);

    public MaxStringLengthDialogCallback() {
        super();
    }

    /**
     * Shared click logic for the minus and plus buttons. Each subclass supplies only the step in
     * arithmeticOperation, and this class keeps the box and the bar in sync.
     */
    private abstract class PlusMinusOnClickListener implements View.OnClickListener {

        private final EditText editText;

        private final SeekBar seekBar;

        private PlusMinusOnClickListener(EditText editText, SeekBar seekBar) {
            this.editText = editText;
            this.seekBar = seekBar;
        }

        @Override
        public void onClick(View v) {
            final String editTextString = editText.getText().toString();
            // The seek bar's progress is the fallback result, so clicking with non-numeric box
            // text such as "abc" replaces it with the bar's current value.
            int currentValue = seekBar.getProgress();
            try {
                final int oldValue = Integer.parseInt(editTextString);
                // If parsing throws, currentValue keeps the seek bar's value, which is written back
                // to the edit box below.
                currentValue = arithmeticOperation(oldValue);
            } catch (Exception e) {
                // nop
            }
            editText.setText(Integer.toString(currentValue));
            // Setting progress from code reports fromUser as false to the bar's listener, so the
            // listener does not rewrite the text that was just set.
            seekBar.setProgress(currentValue);
        }

        protected abstract int arithmeticOperation(int oldValue);
    }

    @Override
    public void showDialog(Activity context, final Editor editor,
                           final Element e, final boolean adding,
                           EditDialogCallback editDialogCallback) {

        LayoutInflater factory = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) factory.inflate(
                R.layout.alert_dialog_string_length_options, null);

        EditText editText = (EditText) view.findViewById(R.id.value);
        Button minus = (Button) view.findViewById(R.id.buttonMinus);
        Button plus = (Button) view.findViewById(R.id.buttonPlus);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.sbStringLenght);

        // The cast is unchecked, so this dialog must only be given TextElement instances; any
        // other element throws ClassCastException here.
        final TextElement textElement = (TextElement) e;
        // A null or blank extra text is replaced with the default "50" before it is shown, so the
        // parseInt two lines below gets a number. A stored non-numeric value would still make
        // parseInt throw.
        if (textElement.getExtraText() == null || textElement.getExtraText().trim().length() == 0) {
            textElement
                    .setExtraText(MaxStringLengthDialogCallback.MAX_LENGTH_AS_STRING);
        }
        editText.setText(textElement.getExtraText());
        seekBar.setProgress(Integer.parseInt(textElement.getExtraText()));

        minus.setOnClickListener(new PlusMinusOnClickListener(editText, seekBar) {
            @Override
            protected int arithmeticOperation(int oldValue) {
                // Minus stops at 2: 3 becomes 2, and 2 or less stays unchanged.
                return oldValue > 2 ? oldValue - 1 : oldValue;
            }
        });
        plus.setOnClickListener(new PlusMinusOnClickListener(editText, seekBar) {
            @Override
            protected int arithmeticOperation(int oldValue) {
                // Plus stops at MAX_LENGTH: 49 becomes 50, and 50 stays 50.
                return oldValue < MAX_LENGTH ? oldValue + 1 : oldValue;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // nop
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nop
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags copy the bar into the box, so the buttons' own setProgress calls
                // do not loop back into the text.
                if (fromUser) {
                    editText.setText(Integer.toString(progress));
                }
            }
        });

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.editor_dialog_title_string_length)
                .setView(view)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                String maxLength = editText.getText().toString();
                                // Empty text, or text that is zero, negative or not an int, leaves
                                // the element unchanged and simply closes the dialog. When adding,
                                // the element is then not added.
                                if (maxLength != null && maxLength.length() > 0) {
                                    if (isNumber(maxLength)) {
                                        textElement.setExtraText(maxLength);
                                        // A new element reaches the editor only here on OK. An
                                        // existing one has its text rebuilt and the editor is
                                        // redrawn.
                                        if (adding) {
                                            editor.addElement(e);
                                        } else {
                                            editor.updateSelectedElementText();
                                            editor.invalidate();
                                        }
                                    }
                                }
                            }

                            // True only for text that parses to a positive int, e.g. "12" is true
                            // while "0", "-3" and "1.5" are false. There is no upper bound here,
                            // so a typed 80 is accepted even though plus stops at 50.
                            private boolean isNumber(String maxLength) {
                                boolean isValid = false;
                                try {
                                    int number = Integer.parseInt(maxLength);
                                    if (number > 0) {
                                        isValid = true;
                                    }
                                } catch (Exception e) {
                                    // nop
                                }
                                return isValid;
                            }
                        })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            // Cancel adds nothing and leaves the extra text as it was before OK,
                            // including the "50" default that may have been written when the
                            // dialog opened.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create().show();
    }
}
