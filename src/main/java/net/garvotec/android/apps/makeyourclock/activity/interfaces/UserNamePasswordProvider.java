/*
 * Supplies the entered account credentials; SignUpAction casts its activity to this type.
 */
package net.garvotec.android.apps.makeyourclock.activity.interfaces;

/**
 * Gives the e-mail and password that the user entered for the gallery account.
 */
public interface UserNamePasswordProvider {
    String getUserName();

    String getPassword();
}
