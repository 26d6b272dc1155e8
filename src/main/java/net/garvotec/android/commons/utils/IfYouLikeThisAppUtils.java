package net.garvotec.android.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import net.garvotec.android.commons.R;

/**
 * Helper to display the nag screen "If you like this app" and invokes market application with appropriate package.
 */
public class IfYouLikeThisAppUtils {

    /**
     * Shows "if you like this app" dialog.
     *
     * @param context                         context
     * @param dontShowAgainCallback           called, when user selects don't show again.
     * @param dueDateCheckerCallback          due date checker that decides if we should show the dialog based on value of the property (last time shown, wizards state ..)
     * @return true if the dialog is displayed, false otherwise.
     */
    public static boolean showIfYouLikeThisAppDialog(final Context context,
                                                     final DontShowAgainCallback dontShowAgainCallback,
                                                     DueDateChecker dueDateCheckerCallback) {
        // Without an explicit checker, pro is decided by the package name ending in ".pro".
        return showIfYouLikeThisAppDialog(context, dontShowAgainCallback, dueDateCheckerCallback, new IsProChecker() {
            @Override
            public boolean isProVersion() {
                return context.getPackageName().endsWith(".pro");
            }
        });
    }

    /**
     * Shows "if you like this app" dialog.
     *
     * @param context                         context
     * @param dontShowAgainCallback           called, when user selects don't show again.
     * @param dueDateCheckerCallback          due date checker that decides if we should show the dialog based on value of the property (last time shown, wizards state ..)
     * @param isProChecker                    is pro version checker
     * @return true if the dialog is displayed, false otherwise.
     */
    public static boolean showIfYouLikeThisAppDialog(final Context context,
                                                     final DontShowAgainCallback dontShowAgainCallback,
                                                     DueDateChecker dueDateCheckerCallback,
                                                     IsProChecker isProChecker) {
        final boolean dialogDisplayed;
        // The checker alone decides. When it says no, nothing is inflated and false is returned.
        if (dueDateCheckerCallback.shouldItBeDisplayed()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent because the dialog hosts the view through setView.
            final View v = inflater.inflate(R.layout.if_you_like_this_app, null);
            final Button takeMeToTheRatingPageButton = (Button) v.findViewById(R.id.iyl_go_to_market);
            final TextView firstTextView = (TextView) v.findViewById(R.id.iyl_buy_pro_tv_0);
            final TextView secondTextView = (TextView) v.findViewById(R.id.iyl_buy_pro_tv);
            takeMeToTheRatingPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rating opens this app's own listing, tagged with utm_source "rating".
                    PlayStoreInvocationUtils.invokePlayStore(context, context.getPackageName(), "rating");
                }
            });
            final Button buyProButton = (Button) v.findViewById(R.id.iyl_buy_pro);
            final boolean isPro = isProChecker.isProVersion();
            // Pro users see the two texts separately and no buy button. Others see both texts
            // joined in the first view and a buy prompt in the second.
            if (isPro) {
                buyProButton.setVisibility(View.GONE);
                firstTextView.setText(R.string.if_you_like_text_1);
                secondTextView.setText(R.string.if_you_like_text_2);
            } else {
                firstTextView.setText(context.getResources().getString(R.string.if_you_like_text_1) + " " +
                        context.getResources().getString(R.string.if_you_like_text_2));
                secondTextView.setText(context.getResources().getString(R.string.if_you_like_buy_pro));
                buyProButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pro package name is this package plus ".pro", the same suffix the
                        // default pro check tests.
                        final String proPackageName = context.getPackageName() + ".pro";
                        PlayStoreInvocationUtils.invokePlayStore(context, proPackageName, "pleasesupport");
                    }
                });
            }
            final CheckBox cb = (CheckBox) v.findViewById(R.id.if_you_like_this_app_dont_show_again);
            // With no callback the checkbox is hidden, since ticking it could have no effect.
            if (dontShowAgainCallback == null) cb.setVisibility(View.GONE);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setIcon(R.drawable.heart)
                    .setTitle(R.string.if_you_like_this_app_title)
                    .setView(v)
                    .setPositiveButton(R.string.quick_tips_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The choice is reported only when OK is pressed with the box ticked;
                            // closing the dialog any other way records nothing.
                            if (cb.isChecked() && dontShowAgainCallback != null) dontShowAgainCallback
                                    .dontShowAgain();
                        }
                    })
                    .create();
            dialog.show();
            dialogDisplayed = true;
        } else {
            dialogDisplayed = false;
        }
        return dialogDisplayed;
    }

    public interface IsProChecker {
        boolean isProVersion();
    }

    public interface RemindLaterCallback {
        void rememberRemindMeLaterDecision();
    }

    public interface DueDateChecker {
        /**
         * @return should the dialog be displayed based on the logic of the caller.
         */
        boolean shouldItBeDisplayed();
    }

    public interface DontShowAgainCallback {

        /**
         * This method is called when the user selects "don't display this again".
         */
        void dontShowAgain();
    }
}
