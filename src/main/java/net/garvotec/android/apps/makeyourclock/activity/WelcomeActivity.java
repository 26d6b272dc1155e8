/*
 * Shows the app's start screen: buttons that each open a screen, a video, the settings or a
 * full-version-dependent action, plus a troubleshooting menu entry. Once the application object
 * reports that it is ready, onCreate runs an install check and a free-and-pro check, and their
 * combined result feeds the static prompt chain in showYouMayLikeAlso. That chain may return a
 * TimestampStore backed by the preferences. The activity keeps that store in a field so
 * onActivityResult can pass returned results to YouMayLikeAlsoActivity. ProVersionInfo derives the
 * free and pro package names from the running package for the free-and-pro check.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsSupport;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.apps.makeyourclock.utils.InstallChecker;
import net.garvotec.android.apps.makeyourclock.utils.MakeYourClockLicenseManager;
import net.garvotec.android.apps.makeyourclock.utils.ThemeApplier;
import net.garvotec.android.commons.activity.YouMayLikeAlsoActivity;
import net.garvotec.android.commons.utils.AppStatusReporter;
import net.garvotec.android.commons.utils.IfYouLikeThisAppUtils;
import net.garvotec.android.makeyourclock.gallery.pro.R;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Assigned only inside the onReady callback. It stays null until then, or when the prompt
     * chain stopped before its last step, and is handed as it is to handleResult in
     * onActivityResult.
     */
    private YouMayLikeAlsoActivity.TimestampStore alsoLikeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeApplier.applyTheme(this);

        setContentView(R.layout.welcome);
        // The theme must supply an action bar, because the result is used without a null check.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // One helper is shared by the onReady callback and the prompt chain, which read and write
        // its flags and the next prompt deadline.
        final ConfigHelper prefs = new ConfigHelper(this);

        findViewById(R.id.welcomeButtonHowToUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(createHowToUseIntent());
            }
        });

        findViewById(R.id.welcomeButtonHowToInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the install video with whatever app handles a view intent for that
                // address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=02XRRFFTh4I")));
            }
        });

        findViewById(R.id.welcomeAppLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, AboutActivity.class));
            }
        });

        findViewById(R.id.welcomeButtonDesignEditor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, EditorActivity.class);
                // FLAG_ACTIVITY_NEW_TASK, used here and for the settings and web gallery screens,
                // asks Android to run the screen in its own task (or an existing task with the
                // same affinity) rather than stacking it on this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        findViewById(R.id.welcomeButtonGlobalSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, GlobalPreferencesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        final TextView buyProButton = (TextView) findViewById(R.id.welcomeButtonBuyProTv);
        // In the full version the buy-pro button is relabelled to show the developer's other apps
        // and logs the click. Otherwise it keeps its layout text and opens the purchase flow.
        if (MakeYourClockLicenseManager.isFullVersion(this)) {
            buyProButton.setText(getResources().getString(R.string.welcome_my_other_apps));
            buyProButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsSupport.logMyOtherAppsClicked();
                    ((MakeYourClockApp) getApplication()).showOtherApps();
                }
            });
        } else {
            buyProButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MakeYourClockApp) getApplication()).showBuyPro();
                }
            });
        }
        findViewById(R.id.welcomeButtonWebGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, WebGalleryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        ((MakeYourClockApp) getApplication()).initActivity(this, prefs, new MakeYourClockApp.OnReadyListener() {
            @Override
            public void onReady() {
                // If the install check returns true, the free-and-pro check is skipped and the
                // chain receives true, so all its prompts are skipped. If the install check
                // returns false, the flag takes the result of checkFreeTogetherWithProInstalled,
                // which is given the header and body strings for the both-versions-installed
                // message; false there lets the chain run.
                boolean alsoLikeProceed = InstallChecker.checkInstalled(WelcomeActivity.this, prefs);
                if (!alsoLikeProceed) {
                    if (alsoLikeProceed || AppStatusReporter.checkFreeTogetherWithProInstalled(WelcomeActivity.this, new ProVersionInfo(WelcomeActivity.this),
                            R.string.both_versions_installed_header, R.string.both_versions_installed_body)) {
                        alsoLikeProceed = true;
                    } else {
                        alsoLikeProceed = false;
                    }
                }
                // Assigned from the callback, so a result that reaches onActivityResult before
                // this point sees a null store.
                alsoLikeCallback = showYouMayLikeAlso(WelcomeActivity.this, alsoLikeProceed, prefs);
            }
        });
    }

    /**
     * Tries three things in order: the weather API notice, the "if you like this app" dialog, then
     * "you may like also". Once alsoLikeProceed is true, every later step is skipped. The returned
     * store is non-null only when the last step was reached. This method is static so other
     * activities can run the same chain.
     */
    public static YouMayLikeAlsoActivity.TimestampStore showYouMayLikeAlso(Activity activity, boolean alsoLikeProceed, final ConfigHelper prefs) {
        YouMayLikeAlsoActivity.TimestampStore alsoLikeCallback = null;
        // The weather notice appears at most once: its flag is cleared before the dialog. Showing
        // it sets alsoLikeProceed, so no other prompt follows on the same pass.
        if (!alsoLikeProceed && prefs.getShowWeatherApiWarning()) {
            prefs.setShowWeatherApiWarning(false);

            //first show google weather api dialog
            DialogHelper.showMessage(activity, null, R.string.google_weather_api_title, R.string.google_weather_api_body);
            alsoLikeProceed = true;
        }
        // The "if you like this app" dialog is consulted only when nothing earlier set the flag. Its
        // result decides whether the last step runs.
        alsoLikeProceed = alsoLikeProceed ? alsoLikeProceed : IfYouLikeThisAppUtils.showIfYouLikeThisAppDialog(activity, new ConfigureActivity.PromptListener(prefs), new ConfigureActivity.PromptCondition(prefs));
        // Example: incoming flag false, warning flag already off, and the like-this-app dialog
        // returns false, so the store below is built. showIfDue receives it so it can read and
        // move the next deadline kept in prefs.
        if (!alsoLikeProceed) {
            // Holds no state of its own; both methods go straight to prefs.
            alsoLikeCallback = new YouMayLikeAlsoActivity.TimestampStore() {
                @Override
                public long getTimestamp() {
                    return prefs.getNextYouMayAlsoLikeDeadline();
                }

                @Override
                public void setTimestamp(long millis) {
                    prefs.setNextYouMayAlsoLikeDeadline(millis);
                }
            };
            // The promoted app list comes from the application object, so
            // activity.getApplication() must be a MakeYourClockApp.
            YouMayLikeAlsoActivity.showIfDue(activity, 1234, alsoLikeCallback, ((MakeYourClockApp) activity.getApplication()).getPromotedApps());
        }
        return alsoLikeCallback;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_welcome, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.activity_welcome_menu_troubleshooting) {
            //create the popup dialog with the message
            final TextView textView = new TextView(this);
            // Padding from the dialog dimension keeps the custom text view off the dialog edges.
            final int dimensPixelSize = getResources().getDimensionPixelSize(R.dimen.alert_dialog_padding);
            textView.setPadding(dimensPixelSize, dimensPixelSize, dimensPixelSize, dimensPixelSize);

            final String url = getString(R.string.troubleshooting_url);
            // The URL is filled into the message's format argument, then Linkify turns the web
            // addresses in it into clickable spans.
            final SpannableString s = new SpannableString(getResources().getString(R.string.activity_welcome_menu_troubleshooting_message, url));
            Linkify.addLinks(s, Linkify.WEB_URLS);

            textView.setText(s);
            // Without LinkMovementMethod the spans would render, but taps on them would do
            // nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());


            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setTitle(R.string.activity_welcome_menu_troubleshooting)
                    .setView(textView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK opens the same troubleshooting URL in a viewer, even if the link
                            // in the text was never tapped.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing here
                        }
                    }).show();
            result = true;
        } else {
            // Every other item falls through to the default handling.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Static so WelcomeWizardActivity can open the same how-to-use video.
     */
    public static Intent createHowToUseIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=YeTPXX7ZVOQ"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, and alsoLikeCallback may still be
        // null here.
        YouMayLikeAlsoActivity.handleResult(resultCode, data, alsoLikeCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the call in onStop so analytics sees both the start and the stop of this
        // screen.
        AnalyticsSupport.onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsSupport.onActivityStop(this);
    }

    /**
     * Describes this app to AppStatusReporter for the free-and-pro check.
     */
    public static class ProVersionInfo implements AppStatusReporter.AppStatusCallback {

        private Context context;
        private String basePackage;
        private String proPackage;

        public ProVersionInfo(Context context) {
            this.context = context;
            String packageName = context.getPackageName();

            // Example: for x.y.pro the last four characters, ".pro", are cut, giving base x.y and
            // pro x.y.pro. For x.y the base stays x.y and pro is x.y.pro, so both variants yield
            // the same pair.
            if (packageName.endsWith(".pro")) {
                basePackage = packageName.substring(0, packageName.length() - 4);
            } else {
                basePackage = packageName;
            }

            this.proPackage = basePackage + ".pro";
        }

        @Override
        public String getFreeVersionPackageName() {
            return basePackage;
        }

        @Override
        public String getProVersionPackageName() {
            return proPackage;
        }

        @Override
        public String getApplicationName() {
            return context.getString(R.string.app_name);
        }

        @Override
        public String isPaid() {
            // Returned as the string "true" or "false", not as a boolean.
            return Boolean.toString(MakeYourClockLicenseManager.isFullVersion(context));
        }
    }
}
