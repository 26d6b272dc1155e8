/*
 * Template for edit dialogs: a subclass supplies layout and title ids plus two hooks, one that
 * fills the inflated view from the element and one that writes the view back into it. showDialog
 * inflates the layout and calls the fill hook before the dialog appears; on OK it calls the
 * write-back hook and then either adds the element or refreshes the selected one. Cancel only
 * calls cancelClicked.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;

public abstract class AbstractEditDialogCallback implements Element.EditDialogCallback {
    @Override
    public void showDialog(final Activity context,
                                 final Editor editor,
                                 final Element e,
                                 final boolean adding,
                                 final Element.EditDialogCallback editDialogCallback) {
        // show dialog here
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated without a parent because the AlertDialog takes it as its content view.
        final View dialogContentView = factory.inflate(getDialogLayoutResourceId(), null);
        processDialogContentView(dialogContentView, e);
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getTitleResourceId())
                .setView(dialogContentView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        Log.d("MakeYourClock", "Before updateElementsConfiguration()");
                        // Runs before addElement or the text update so the editor works with the
                        // values just entered.
                        updateElementsConfiguration(dialogContentView, e);
                        Log.d("MakeYourClock", "After updateElementsConfiguration()");
                        if (adding) {
                            Log.d("MakeYourClock", "Before adding...");
                            // The element itself is added, not a clone.
                            editor.addElement(e);
                            Log.d("MakeYourClock", "After adding...");
                        } else {
                            editor.updateSelectedElementText();
                            editor.invalidate();
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        /* User clicked cancel. */
                        cancelClicked();

                    }
                })
                .create().show();
    }

    /**
     * No-op by default; subclasses override it to react to cancel.
     */
    protected void cancelClicked() {

    }

    protected abstract void updateElementsConfiguration(View dialogContentView, Element e);

    protected abstract void processDialogContentView(View dialogContentView, Element e);

    protected abstract int getTitleResourceId();

    protected abstract int getDialogLayoutResourceId();
}
