/*
 * Shows two text fields for a variable's name and value, filled from the setting being edited when
 * one is passed in. On Done it packs the trimmed name and the value into a bundle. Only if
 * PluginBundleManager accepts that bundle does it return it to the calling app with a blurb and
 * close; otherwise the screen stays open. FireReceiver later reads the same bundle keys.
 */
package net.garvotec.android.apps.makeyourclock.plugins.locale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;


import net.garvotec.android.apps.makeyourclock.plugins.locale.bundle.BundleScrubber;
import net.garvotec.android.apps.makeyourclock.plugins.locale.bundle.PluginBundleManager;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Opened by the Locale or Tasker app to edit the setting: the name of a variable and the value
 * that it gets when the setting fires.
 */
public class EditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locale_edit);
        final EditText name = (EditText) findViewById(R.id.locale_edit_name);
        final EditText value = (EditText) findViewById(R.id.locale_edit_value);

        // The intent and then its bundle are scrubbed before any extra is read from them.
        BundleScrubber.scrub(getIntent());
        final Bundle previous = getIntent().getBundleExtra(com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE);
        BundleScrubber.scrub(previous);
        // The fields are filled only on a fresh start, so text restored after a rotation is not
        // overwritten by the old setting.
        if (savedInstanceState == null && PluginBundleManager.isBundleValid(previous)) {
            name.setText(previous.getString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_NAME));
            value.setText(previous.getString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_VALUE));
        }

        findViewById(R.id.locale_edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                // Only the name is trimmed: " city " is stored as "city", while spaces in the
                // value are kept.
                bundle.putString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_NAME, name.getText().toString().trim());
                bundle.putString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_VALUE, value.getText().toString());
                if (PluginBundleManager.isBundleValid(bundle)) {
                    // The blurb is the short text the calling app shows for this setting, built
                    // here from the name and the value.
                    setResult(RESULT_OK, new Intent()
                            .putExtra(com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE, bundle)
                            .putExtra(com.twofortyfouram.locale.api.Intent.EXTRA_STRING_BLURB,
                                    getString(R.string.locale_edit_blurb, bundle.getString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_NAME),
                                            bundle.getString(PluginBundleManager.BUNDLE_EXTRA_STRING_VARIABLE_VALUE))));
                    finish();
                }
            }
        });
    }
}
