/*
 * Converts positive ints to Roman numerals by greedy subtraction, using a table of values.
 */
package net.garvotec.android.apps.makeyourclock.utils;

/**
 * Writes numbers in Roman numerals.
 */
public class DecimalToRomanNumbersConverter {

    /**
     * VALUES and NUMERALS are parallel arrays in falling order and include the subtractive pairs
     * such as 900 and 4; the greedy loop only works in that order.
     */
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * E.g. 18 gives "XVIII" and 2024 "MMXXIV". Roman numerals have no zero or negatives: those are
     * written as decimal numbers.
     */
    public static String int2roman(int number) {
        if (number <= 0) {
            return Integer.toString(number);
        }
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // 14 takes X, which leaves 4, and that takes IV, giving "XIV".
            while (number >= VALUES[i]) {
                roman.append(NUMERALS[i]);
                number -= VALUES[i];
            }
        }
        return roman.toString();
    }
}
