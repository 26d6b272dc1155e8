/*
 * Reports the app's flavour; here isEditorLessFlavor always returns false, whatever the context.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.content.Context;

/**
 * Facts about the flavour of the app.
 */
public class Utils {

    /**
     * Whether this is the gallery-only flavour, which has no design editor. This app has the
     * editor.
     */
    public static boolean isEditorLessFlavor(Context context) {
        return false;
    }
}
