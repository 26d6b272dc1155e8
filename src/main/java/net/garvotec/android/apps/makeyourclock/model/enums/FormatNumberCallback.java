/*
 * Each NumberFormatting constant supplies format(int); the double and minute variants fall back to
 * it unless a constant overrides them.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

/**
 * Formats the numbers of one NumberFormatting constant.
 */
abstract class FormatNumberCallback {

    abstract String format(int i);

    /**
     * Decimal values are rounded to whole numbers unless a constant formats them itself.
     */
    String format(double d) {
        return format((int) Math.round(d));
    }

    String formatMinutes(int minute) {
        return format(minute);
    }
}
