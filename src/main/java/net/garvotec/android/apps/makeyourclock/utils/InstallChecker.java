/*
 * Decides whether this is the first start by checking that the stored installation time is still
 * Long.MIN_VALUE. On the first start it records the current time, so every later call returns
 * false.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;

/**
 * Notes the time the app was first started, the installation time that the start-up prompts are
 * timed from.
 */
public class InstallChecker {

    /**
     * @return true on the first start after installation, when the start-up prompts wait
     */
    public static boolean checkInstalled(Activity activity, ConfigHelper prefs) {
        return checkInstalledWithListener(activity, prefs, null);
    }

    /**
     * As checkInstalled; the listener, if any, is told of the first start.
     */
    public static boolean checkInstalledWithListener(Activity activity, ConfigHelper prefs, MakeYourClockApp.OnReadyListener firstStartListener) {
        // Long.MIN_VALUE marks that no time has been stored yet.
        final boolean firstStart = prefs.getTimeOfInstallation() == Long.MIN_VALUE;
        if (firstStart) {
            // The time is stored before the listener runs, so a listener that checks again already
            // sees a start that is not the first.
            prefs.setTimeOfInstallation(System.currentTimeMillis());
            if (firstStartListener != null) {
                firstStartListener.onReady();
            }
        }
        return firstStart;
    }
}
