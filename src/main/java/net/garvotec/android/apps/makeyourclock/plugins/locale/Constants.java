package net.garvotec.android.apps.makeyourclock.plugins.locale;

/**
 * Constants shared by the Locale plug-in classes.
 */
public final class Constants
{
    /** A debugging helper flag for thread checking */
    public static final boolean ENABLE_CORRECT_THREAD_CHECKING = false;

    /** A debugging helper flag for parameter checking */
    public static final boolean ENABLE_PARAMETER_CHECKING = false;

    /** The traditional ad-hoc log tag */
    public static final String LOG_TAG = "MakeYourClock";
}
