/*
 * Shows a radio-button dialog built from two parallel string-array resources, keys and labels, and
 * hands the chosen key to a SelectionCallback. Buttons get view ids by position from a fixed
 * table. On OK the checked id is looked up in that table to find its index, and so the key at the
 * same index. The callback also supplies the key that should start checked; when it gives null,
 * the first button is checked. After the key is applied, the element is added when adding,
 * otherwise the editor refreshes the selected element's text and redraws.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element.EditDialogCallback;
import net.garvotec.android.apps.makeyourclock.editor.elements.TextElement;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class MultiChoiceDialogCallback implements Element.EditDialogCallback {

    /**
     * Position-indexed view ids for the radio buttons, so a dialog holds at most ten options. The
     * same table maps the checked id back to its index on OK.
     */
    private static int[] IDS = new int[]{
            R.id.id_space_1,
            R.id.id_space_2,
            R.id.id_space_3,
            R.id.id_space_4,
            R.id.id_space_5,
            R.id.id_space_6,
            R.id.id_space_7,
            R.id.id_space_8,
            R.id.id_space_9,
            R.id.id_space_10,
    };

    /**
     * Resource id of a string array, resolved each time the dialog opens. Keys are what gets
     * stored, labels are what the user sees, and the two are matched by index.
     */
    private final int keysArray;

    private final int labelsArray;

    /**
     * Resource id of the dialog title string.
     */
    private int titleId;

    private final SelectionCallback selectionCallback;

    /**
     * Sets new EditDialogCallback callback
     *
     * @param titleId        title id
     * @param keysArray      keys array
     * @param labelsArray    labels array in presentable form
     * @param selectionCallback {@link net.garvotec.android.apps.makeyourclock.providers.dialogs.SelectionCallback} to handle dialog result
     */
    public MultiChoiceDialogCallback(int titleId, int keysArray,
                                     int labelsArray,
                                     SelectionCallback selectionCallback) {
        this.titleId = titleId;
        this.keysArray = keysArray;
        this.labelsArray = labelsArray;
        this.selectionCallback = selectionCallback;
    }

    /**
     * Sets new EditDialogCallback callback - using default {@link TextElementSelectionCallback}
     * which sets extra text of {@link net.garvotec.android.apps.makeyourclock.editor.elements.TextElement}
     *
     * @param titleId     title id
     * @param keysArray   keys array
     * @param labelsArray labels array in presentable form
     */
    public MultiChoiceDialogCallback(int titleId, int keysArray, int labelsArray) {
        // Defaults to writing the chosen key into the TextElement's extra text.
        this(titleId, keysArray, labelsArray, new TextElementSelectionCallback());
    }

    /**
     * Non-TextElement elements are left unchanged when a key is applied, and they report null as
     * the current value, so the dialog checks its first option for them.
     */
    public static class TextElementSelectionCallback implements SelectionCallback {

        @Override
        public void itemSelected(Element element, String selectedKey) {
            if (element instanceof TextElement) {
                ((TextElement) element).setExtraText(selectedKey);
            }
        }

        @Override
        public String getCurrentlySelectedValue(Element element) {
            if (element instanceof TextElement) {
                return ((TextElement) element).getExtraText();
            }
            return null;
        }
    }

    public void showDialog(Activity context, final Editor editor, final Element e, final boolean adding, EditDialogCallback editDialogCallback) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.alert_dialog_multiple_items_selection, null);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        final CharSequence[] keys = context.getResources().getTextArray(keysArray);
        CharSequence[] labels = context.getResources().getTextArray(labelsArray);

        // Null means no current choice, which makes the loop below check the first button.
        String selectedItem = selectionCallback.getCurrentlySelectedValue(e);

        for (int i = 0; i < labels.length; i++) {
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT
            );
            // Weight 1 on every button makes the options share the group's space evenly.
            layoutParams.weight = 1f;
            RadioButton btn = new RadioButton(context);
            btn.setLayoutParams(layoutParams);
            // Index i gets IDS[i], so a label array longer than ten entries goes past the table.
            btn.setId(IDS[i]);
            btn.setText(labels[i]);
            radioGroup.addView(btn);
            // With no current value the first option is checked; otherwise the one whose key
            // equals the stored value is checked. For example, stored "b" with keys {"a","b"}
            // checks the second button. If no key matches, none starts checked.
            if (selectedItem == null) {
                if (i == 0) {
                    btn.setChecked(true);
                }
            } else {
                if (selectedItem.equals(keys[i])) {
                    btn.setChecked(true);
                }
            }
        }

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(titleId)
                .setView(view)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Returns -1 when nothing is checked, which matches no entry in
                                // IDS, so OK then changes nothing.
                                int selectedViewId = radioGroup.getCheckedRadioButtonId();
                                for (int i = 0; i < keys.length; i++) {
                                    if (IDS[i] == selectedViewId) {
                                        // The key at the matching index is applied, and the loop
                                        // stops after the first match.
                                        selectionCallback.itemSelected(e, keys[i].toString());

                                        if (adding) {
                                            editor.addElement(e);
                                        } else {
                                            editor.updateSelectedElementText();
                                            editor.invalidate();
                                        }
                                        break;
                                    }
                                }
                            }
                        })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            // Cancel leaves the element untouched and, when adding, out of the
                            // editor.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create().show();

    }
}
