/*
 * Converts between non-negative longs and base-62 strings whose digit values follow the digits
 * string, most significant digit first.
 */
package net.garvotec.android.makeyourclock.utils;

public class IdConverter {
    static String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final int DIGITS_LENGTH = digits.length();


    /**
     * Parses a string written in the base of {@link #digits} into a long.
     */
    public static long string2long(String s) {
        long val = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int d = digits.indexOf(c);
            if (d < 0) {
                throw new RuntimeException("Invalid character " + c);
            }
            // For example "1A" gives 1 * 62 + 10 = 72; there is no overflow check.
            val = (val * DIGITS_LENGTH) + d;
        }
        return val;
    }

    /**
     * Writes a long in the base of {@link #digits}.
     */
    public static String long2string(long d) {
        String encoded = "";
        // Zero needs its own case because the loop would produce an empty string.
        if (d == 0) {
            encoded = "0";
        } else {
            // Negative inputs skip the loop and return an empty string; 72 yields digit 10 'A',
            // then 1, giving "1A".
            while (d > 0) {
                int digit = (int) (d % DIGITS_LENGTH);
                encoded = digits.charAt(digit) + encoded;
                d = d / DIGITS_LENGTH;
            }
        }
        return encoded;
    }

    /**
     * Prints a round trip and one encoding.
     */
    public static void main(String[] args) {
        long decimal = string2long("ax23Ij");
        System.out.println(decimal);
        String encoded = long2string(decimal);
        System.out.println(encoded);
        System.out.println("--" + long2string(3197001));

    }
}
