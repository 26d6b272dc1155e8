/*
 * Text case conversions selectable in the editor. Each constant pairs a label resource with a
 * StringFormatter, and formatString delegates to it. Every constant except DO_NOTHING turns null
 * or whitespace-only input into an empty string. DO_NOTHING returns its input unchanged, including
 * null.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;

/**
 * Enumeration type for string formatting values.
 */
public enum StringFormatting implements SpinnerEnumDataUtils.ResourceIdProvider {
    DO_NOTHING(R.string.editor_string_conversion_no_conversion, new StringFormatter() {
        public String formatString(String text) {
            return text;
        }
    }),
    FIRST_UPPER(R.string.editor_string_conversion_first_uppercase, new StringFormatter() {
        public String formatString(String text) {
            if (text == null || text.trim().length() == 0) {
                return "";
            }

            // If the first character is a letter, that letter is capitalised and the rest
            // lowercased, so hELLO becomes Hello. Otherwise only the first letter found is
            // uppercased and everything else stays as it is, so "12 hELLO" becomes "12 HELLO".
            if (Character.isLetter(text.charAt(0))) {
                text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
            } else {
                for (int i = 0; i < text.length(); i++) {
                    if (Character.isLetter(text.charAt(i))) {
                        text = text.substring(0, i) + Character.toUpperCase(text.charAt(i)) + text.substring(i + 1);
                        break;
                    }
                }
            }
            return text;
        }
    }),
    UPPERCASE(R.string.editor_string_conversion_uppercase, new StringFormatter() {
        public String formatString(String text) {
            return text == null || text.trim().length() == 0 ? "" : text.toUpperCase();
        }
    }),
    LOWERCASE(R.string.editor_string_conversion_lowercase, new StringFormatter() {
        public String formatString(String text) {
            return text == null || text.trim().length() == 0 ? "" : text.toLowerCase();
        }
    });
    private int resourceId;
    private StringFormatter stringFormatter;

    private StringFormatting(int resourceId, StringFormatter stringFormatter) {
        this.resourceId = resourceId;
        this.stringFormatter = stringFormatter;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String formatString(String textToFormat) {
        return stringFormatter.formatString(textToFormat);
    }

    /**
     * Strategy held by each constant. formatString on the enum simply forwards to it.
     */
    interface StringFormatter {
        String formatString(String textToFormat);
    }
}
