/*
 * Holds the two SeparatorFilter instances that decide what NumberFormatting puts between formatted
 * numbers: the separator itself, or a single space.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

/**
 * Separator filters of NumberFormatting.
 */
final class SeparatorFilters {

    /**
     * Keeps the separator, e.g. the ":" between hours and minutes.
     */
    static final NumberFormatting.SeparatorFilter DEFAULT_FILTER = new NumberFormatting.SeparatorFilter() {
        public String format(String separator) {
            return separator;
        }
    };

    /**
     * Numbers written as words are parted by a space instead, e.g. "ten thirty".
     */
    static final NumberFormatting.SeparatorFilter SEPARATOR_SWALLOWING_FILTER = new NumberFormatting.SeparatorFilter() {
        public String format(String separator) {
            // The given separator is ignored, whatever it is.
            return " ";
        }
    };

    /**
     * Not instantiable; only the static filters are used.
     */
    private SeparatorFilters() {
    }
}
