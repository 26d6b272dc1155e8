/*
 * Lists the ways a number can be shown as text. Each constant pairs a display string resource with
 * a callback that turns an int into text, and a filter for the separator placed next to it.
 * Callers pick a constant and call formatNumber, formatMinutes or formatSeparator, and each of
 * these only delegates to one of those two objects. The spelled-out word styles use a different
 * separator filter from the digit, Roman and percent styles. Some minute formats borrow another
 * constant's formatter.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.utils.DecimalToRomanNumbersConverter;
import net.garvotec.android.apps.makeyourclock.utils.EnglishNumberToWords;
import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;

/**
 * Enumeration type for number formatting.
 */
public enum NumberFormatting implements SpinnerEnumDataUtils.ResourceIdProvider {
    NUMBER(R.string.editor_number_representation_number, new FormatNumberCallback() {
        public String format(int i) {
            return Integer.toString(i);
        }

        public String format(double d) {
            // Two decimals with a minimum width of 2, so 3.14159 becomes 3.14. No locale is
            // passed, so the default locale picks the decimal mark.
            return String.format("%2.2f", d);
        }

        @Override
        String formatMinutes(int minute) {
            // Minutes in the plain style follow the leading-zero style. Referring to a sibling
            // constant works because the call runs only after all constants have been built.
            return NUMBER_LEADING_ZERO.formatMinutes(minute);
        }
    }, SeparatorFilters.DEFAULT_FILTER),
    NUMBER_DOT(R.string.editor_number_representation_number_followed_by_dot, new FormatNumberCallback() {
        public String format(int i) {
            return Integer.toString(i) + ".";
        }

        @Override
        String formatMinutes(int minute) {
            // Like NUMBER, this borrows the minute format of its leading-zero counterpart.
            return NUMBER_LEADING_ZERO_DOT.formatMinutes(minute);
        }
    }, SeparatorFilters.DEFAULT_FILTER),
    NUMBER_LEADING_ZERO(R.string.editor_number_representation_number_leading_zero, new FormatNumberCallback() {
        public String format(int i) {
            return formatIntegerWithLeadingZero(i);
        }
    }, SeparatorFilters.DEFAULT_FILTER),
    NUMBER_LEADING_ZERO_DOT(R.string.editor_number_representation_number_leading_zero_followed_by_dot,
            new FormatNumberCallback() {
                public String format(int i) {
                    return formatIntegerWithLeadingZero(i) + ".";
                }
            }, SeparatorFilters.DEFAULT_FILTER),
    ROMAN_NUMBER(R.string.editor_number_representation_roman_number, new FormatNumberCallback() {
        public String format(int i) {
            return DecimalToRomanNumbersConverter.int2roman(i);
        }
    }, SeparatorFilters.DEFAULT_FILTER),
    ROMAN_NUMBER_DOT(R.string.editor_number_representation_roman_number_followed_by_dot, new FormatNumberCallback() {
        public String format(int i) {
            return DecimalToRomanNumbersConverter.int2roman(i) + ".";
        }
    }, SeparatorFilters.DEFAULT_FILTER),
    WORDS_LOWER_CASE(R.string.editor_number_representation_words_lower_case, new FormatNumberCallback() {
        public String format(int i) {
            return EnglishNumberToWords.convert(i);
        }

        @Override
        String formatMinutes(int minute) {
            // Minutes are read the way a clock is spoken: 0 gives o'clock, 1 to 9 get an "oh "
            // prefix before the lowercased words, and 10 and up are plain words.
            if (minute == 0) {
                return "o'clock";
            } else if (minute < 10) {
                return "oh " + EnglishNumberToWords.convert(minute).toLowerCase();
            } else
                return format(minute);
        }
    }, SeparatorFilters.SEPARATOR_SWALLOWING_FILTER),
    WORDS_UPPER_CASE(R.string.editor_number_representation_words_upper_case, new FormatNumberCallback() {
        String format(int i) {
            return EnglishNumberToWords.convert(i).toUpperCase();
        }

        public String formatMinutes(int minute) {
            if (minute == 0) {
                return "O'CLOCK";
            } else if (minute < 10) {
                // format already uppercases, so 7 becomes "OH " followed by the uppercased words
                // for 7.
                return "OH " + format(minute);
            } else
                return format(minute);
        }
    }, SeparatorFilters.SEPARATOR_SWALLOWING_FILTER),
    PERCENT(R.string.editor_number_representation_percent, new FormatNumberCallback() {
        public String format(int i) {
            return Integer.toString(i) + "%";
        }
    }, SeparatorFilters.DEFAULT_FILTER),
    PERCENT_WORD_UPPERCASE(R.string.editor_number_representation_percent_as_word_uppercase,
            new FormatNumberCallback() {
                public String format(int i) {
                    return EnglishNumberToWords.convert(i).toUpperCase() + " PERCENT";
                }
            }, SeparatorFilters.DEFAULT_FILTER),
    PERCENT_WORD_LOWERCASE(R.string.editor_number_representation_percent_as_word_lowercase,
            new FormatNumberCallback() {
                public String format(int i) {
                    return EnglishNumberToWords.convert(i).toLowerCase() + " percent";
                }
            }, SeparatorFilters.DEFAULT_FILTER);

    private int resourceId;
    private FormatNumberCallback formatNumberCallback;
    private SeparatorFilter separatorFilter;

    /**
     * Pads to at least two digits and keeps the sign in front: 7 gives 07, -7 gives -07, and 12
     * and -12 stay unchanged.
     */
    private static String formatIntegerWithLeadingZero(int i) {
        String intString;
        if (i < 0) {
            int v = Math.abs(i);
            intString = v < 10 ? "-0" + v : Integer.toString(i);
        } else {
            intString = (i < 10 ? "0" : "") + Integer.toString(i);
        }
        return intString;
    }

    private NumberFormatting(int id, FormatNumberCallback formatNumberCallback, SeparatorFilter separatorFilter) {
        this.resourceId = id;
        this.formatNumberCallback = formatNumberCallback;
        this.separatorFilter = separatorFilter;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Among these constants only NUMBER overrides the double variant. For the others, the result
     * comes from FormatNumberCallback itself.
     */
    public String formatNumber(double d) {
        return formatNumberCallback.format(d);
    }

    public String formatNumber(int i) {
        return formatNumberCallback.format(i);
    }

    public String formatMinutes(int minute) {
        return formatNumberCallback.formatMinutes(minute);
    }

    /**
     * Runs the separator through this constant's filter, so the word styles can treat separators
     * differently from the digit styles.
     */
    public String formatSeparator(String separator) {
        return separatorFilter.format(separator);
    }

    /**
     * Interface for separator filters.
     */
    interface SeparatorFilter {
        /**
         * Receives the raw separator text and returns the text to show in its place.
         */
        String format(String separator);
    }

}
