/*
 * Edits the gallery account credentials. onCreate fills both fields from ConfigHelper. The sign-in
 * button's VerifyPasswordAction reads the typed values back through the UserNamePasswordProvider
 * methods.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.Bundle;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.activity.actions.VerifyPasswordAction;
import net.garvotec.android.apps.makeyourclock.activity.interfaces.UserNamePasswordProvider;
import net.garvotec.android.apps.makeyourclock.utils.ConfigHelper;
import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * The gallery account: the e-mail and password, checked and stored on signing in.
 */
public class ManageAccountActivity extends BaseFragmentActivity implements UserNamePasswordProvider {

    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_account);
        final ConfigHelper configHelper = new ConfigHelper(this);
        email = (EditText) findViewById(R.id.manageAccountEmail);
        password = (EditText) findViewById(R.id.manageAccountPassword);
        email.setText(configHelper.getEmail());
        password.setText(configHelper.getPassword());
        // The activity is passed both as the Context and as the provider of the typed values.
        findViewById(R.id.manageAccountSignIn).setOnClickListener(new VerifyPasswordAction(this, configHelper, this));
    }

    @Override
    public String getUserName() {
        // Trimmed so stray spaces around the e-mail do not reach the check. The password is
        // returned exactly as typed, because spaces can be part of it.
        return email.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }
}
