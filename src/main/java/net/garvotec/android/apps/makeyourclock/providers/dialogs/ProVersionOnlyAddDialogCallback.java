/*
 * Gates adding an element behind the full-version check. Full-version users get the element added
 * at once; others first see a confirmation that offers buying the pro version, continuing anyway,
 * or cancelling. Continuing runs the next dialog callback if one was given, passing null as its
 * follow-up, or else adds the element directly. In edit mode the callback only logs a warning.
 */
package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import android.app.Activity;
import android.util.Log;

import com.viewpagerindicator.R;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.editor.elements.Element.EditDialogCallback;
import net.garvotec.android.apps.makeyourclock.utils.ConfirmationUtils;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;

public class ProVersionOnlyAddDialogCallback implements Element.EditDialogCallback {

    /**
     * Same text as the edit dialog code that OtherElementsProvider assigns to its elements.
     */
    public static final String EDIT_DIALOG_PRO_ONLY = "editDialogProOnly";

    public ProVersionOnlyAddDialogCallback() {
        super();
    }

    public void showDialog(final Activity context, final Editor editor, final Element e, final boolean adding, final EditDialogCallback editDialogCallback) {
        if (adding) {
            if (MakeYourClockLicenseManager.isFullVersion(context)) {
                editor.addElement(e);
            } else {
                showProOnlyFeatureAlert(context, new ConfirmationUtils.OnContinueListener() {
                    @Override
                    public void doWork() {
                        if (editDialogCallback != null) {
                            // The chained dialog receives null as its own next callback, so
                            // chaining stops after one step.
                            editDialogCallback.showDialog(context, editor, e, adding, null);
                        } else {
                            editor.addElement(e);
                        }
                    }
                });
            }
        } else {
            Log.w("MakeYourClock", "This dialog should never be called in edit mode ");
        }
    }

    public static void showProOnlyFeatureAlert(Activity context) {
        showProOnlyFeatureAlert(context, null);
    }

    /**
     * Builds a three-choice confirmation through ConfirmationUtils. The buy choice asks the
     * application object to open the pro purchase flow, continue runs the given listener, and
     * cancel does nothing.
     */
    public static void showProOnlyFeatureAlert(final Activity context, ConfirmationUtils.OnContinueListener onContinueListener) {
        ConfirmationUtils.confirm(context, R.string.pro_version_only_title,
                R.string.pro_version_only_body,
                new ConfirmationUtils.OnContinueListener() {
                    @Override
                    public void doWork() {
                        ((MakeYourClockApp) context.getApplication()).invokeBuyProActivity();
                    }
                },
                R.string.pro_version_android_market,
                onContinueListener,
                R.string.pro_version_continue,
                new ConfirmationUtils.OnCancelListener() {
                    @Override
                    public void doCancel() {
                        // nop
                    }
                },
                R.string.pro_version_cancel);
    }

}
