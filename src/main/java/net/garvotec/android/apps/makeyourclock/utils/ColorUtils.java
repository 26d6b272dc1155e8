/*
 * Colour arithmetic on packed int colours.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /**
     * Returns color with the alpha of alphaSource, e.g. a shadow as transparent as its element.
     */
    public static int replaceAlpha(int color, int alphaSource) {
        // Keeps the red, green and blue bytes of color and takes the top alpha byte from
        // alphaSource: 0xFF112233 with 0x80FFFFFF gives 0x80112233.
        return (color & 0x00ffffff) | (Color.alpha(alphaSource) << 24);
    }
}
