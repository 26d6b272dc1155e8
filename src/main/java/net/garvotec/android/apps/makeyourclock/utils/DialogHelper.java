/*
 * Builds and shows an alert dialog from string resource ids.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple dialogs.
 */
public class DialogHelper {

    /**
     * Shows a message with an OK button; the listener, if any, is told when OK is pressed.
     */
    public static void showMessage(Context context, DialogInterface.OnClickListener onOk, int titleId, int messageId) {
        // Passing null as onOk still gives an OK button, which then only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }
}
