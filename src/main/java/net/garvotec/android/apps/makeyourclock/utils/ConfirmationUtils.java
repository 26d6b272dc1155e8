/*
 * Shows Android dialogs for confirmations, plain alerts and indeterminate progress. The four
 * confirm overloads form a chain, each filling in defaults and delegating to the next. The
 * four-argument form adds a no-op cancel listener. The five-argument form adds the OK and Cancel
 * labels and no neutral button. The nine-argument form adds the alert icon, and the ten-argument
 * form builds and shows the dialog. Confirm and alert dialogs are non-cancelable, so they close
 * only through their buttons.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.garvotec.android.makeyourclock.gallery.pro.R;

public class ConfirmationUtils {

    /**
     * Callback run by the positive button, and by the neutral button when a second listener is
     * given.
     */
    public interface OnContinueListener {
        void doWork();
    }

    public interface OnCancelListener {
        void doCancel();
    }

    /**
     * This form always shows a Cancel button: the negative button is added only for a non-null
     * cancel listener, and the no-op listener passed here is non-null.
     */
    public static void confirm(final Context context, final int title, final int message, final OnContinueListener onContinueListener) {
        confirm(context, title, message, onContinueListener, new OnCancelListener() {
            public void doCancel() {
                // do nothing
            }
        });
    }

    public static void confirm(final Context context, final int title, final int message, final OnContinueListener onContinueListener,
                               final OnCancelListener onCancelListener) {
        // Passing null and 0 for the second listener and its label leaves out the neutral button.
        confirm(context, title, message, onContinueListener, R.string.alert_dialog_ok, null, 0, onCancelListener, R.string.alert_dialog_cancel);
    }

    public static void confirm(final Context context, final int title, final int message, final OnContinueListener onContinueListener,
                               final int okResource, final OnContinueListener onContinue2Listener,
                               final int neutralResource, final OnCancelListener onCancelListener, int cancelResource) {
        confirm(context,android.R.drawable.ic_dialog_alert,title,message,onContinueListener,okResource,onContinue2Listener,neutralResource,onCancelListener,cancelResource);
    }

    public static void confirm(final Context context, final int icon, final int title, final int message, final OnContinueListener onContinueListener,
                               final int okResource, final OnContinueListener onContinue2Listener,
                               final int neutralResource, final OnCancelListener onCancelListener, int cancelResource) {
        // onContinueListener is called without a null check, so it must be non-null; a null value
        // would fail only when OK is pressed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setIcon(icon).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okResource, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        onContinueListener.doWork();
                    }
                });

        // The neutral button appears only for a non-null second listener; otherwise
        // neutralResource is ignored.
        if (onContinue2Listener != null) {
            builder.setNeutralButton(neutralResource, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    onContinue2Listener.doWork();
                }
            });
        }

        // The same rule applies to the negative button: a null cancel listener means no Cancel
        // button, which leaves OK, and possibly the neutral button, as the only way out.
        if (onCancelListener != null) {
            builder.setNegativeButton(cancelResource, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                    if (onCancelListener != null) {
                        onCancelListener.doCancel();
                    }
                }
            });
        }
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Shows a plain alert whose single OK button just closes it.
     */
    public static void showAlertDialog(final Context context, final int titleResId, final int messageResId, Object... messageFormat) {
        showAlertDialog(context, null, android.R.drawable.ic_dialog_alert, titleResId, messageResId, messageFormat);
    }

    public static void showAlertDialog(final Context context, final DialogInterface.OnClickListener onClickListener, final int icon, final int titleResId, final int messageResId, Object... messageFormat) {
        // getString formats the text with the varargs, so a resource "Saved %1$s" with the
        // argument "x" gives "Saved x". The text is formatted even with no arguments, so a literal
        // % must be written as %%.
        String messageText = context.getResources().getString(messageResId, messageFormat);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null listener is replaced by a no-op, so OK then only dismisses the dialog.
        builder.setTitle(titleResId).setIcon(icon).setMessage(messageText)
                .setCancelable(false)
                .setNeutralButton(R.string.button_ok,
                        onClickListener == null ? new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                            }
                        } : onClickListener).create().show();
    }

    /**
     * ProgressDialog.show takes (context, title, message, indeterminate), so messageResId becomes
     * the title and please_wait the body. The caller owns the returned dialog and must dismiss it.
     */
    public static ProgressDialog showPleaseWaitDialog(final Activity activity, final int messageResId) {
        return ProgressDialog.show(activity,
                activity.getResources().getString(messageResId),
                activity.getResources().getString(R.string.please_wait), true);
    }

    /**
     * Shows the same dialog with please_wait_title as its title.
     */
    public static ProgressDialog showPleaseWaitDialog(final Activity activity) {
        return showPleaseWaitDialog(activity, R.string.please_wait_title);
    }


}
