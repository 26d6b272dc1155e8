/*
 * Converts ints to English words by recursion: each range writes its leading part and hands the
 * remainder back to convert.
 */
package net.garvotec.android.apps.makeyourclock.utils;

/**
 * Writes numbers in English words, e.g. 42 gives "forty-two".
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
            "nineteen"};
    /**
     * The two empty entries are never read, since numbers under 20 return before TENS is used.
     */
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
            "ninety"};

    /**
     * Numbers under 20 come from UNITS and tens from TENS; larger ones split at hundred, thousand
     * and million. 1205 gives "one thousand" plus convert(205), which is "two hundred five", with
     * no "and" inserted.
     */
    public static String convert(int number) {
        // Negatives get a "minus" prefix, so -7 gives "minus seven".
        if (number < 0) {
            return "minus " + convert(-number);
        }
        if (number < 20) {
            return UNITS[number];
        }
        if (number < 100) {
            return TENS[number / 10] + (number % 10 != 0 ? "-" + UNITS[number % 10] : "");
        }
        if (number < 1000) {
            return UNITS[number / 100] + " hundred" + (number % 100 != 0 ? " " + convert(number % 100) : "");
        }
        if (number < 1000000) {
            return convert(number / 1000) + " thousand" + (number % 1000 != 0 ? " " + convert(number % 1000) : "");
        }
        return convert(number / 1000000) + " million" + (number % 1000000 != 0 ? " " + convert(number % 1000000) : "");
    }
}
