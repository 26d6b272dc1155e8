/*
 * Shows the about screen with the installed version name and a text whose links can be tapped.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * About the app: its name, version and what it does.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "?" is shown in place of the version when the package lookup fails.
            // LinkMovementMethod then makes the links in the about text clickable.
            version = "?";
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        ((TextView) findViewById(R.id.about_text)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
