/*
 * Derives an uppercase code by shifting each seed letter by the characters of an input code,
 * cycling through seed positions. main prints one sample result.
 */
package net.garvotec.android.licence;

public class StringRoller {

    public static char rollCharForward(char original, char password) {
        if (original >= 'a' && original <= 'z' && password >= 'a' && password <= 'z') {
            int o = ((int) original) - ((int) 'a');
            int p = ((int) password) - ((int) 'a');
            // For example 'c' (2) with 'e' (4) gives 'g', and 'y' (24) with 'b' (1) wraps to 'a'.
            original = (char) (((o + p) % 25) + ((int) 'a'));
        } else if (password >= '0' && password <= '9') {
            // The offset is taken from 'a' even when the original is not a lowercase letter; 'b'
            // with '9' gives 1 + 9 = 10, 10 % 9 = 1, so 'b'.
            int o = ((int) original) - ((int) 'a');
            int p = ((int) password) - ((int) '0');
            original = (char) (((o + p) % 9) + ((int) 'a'));
        }
        return original;
    }

    public static String makeHash(String seed, String rawCode) {
        String code = rawCode.toLowerCase().replaceAll("\\s", "");
        String result = seed.toLowerCase();

        StringBuilder sb = new StringBuilder(result);
        int j = 0;
        // When the code is longer than the seed, j wraps and seed positions are shifted again.
        for (int i = 0; i < code.length(); i++) {
            sb.setCharAt(j, rollCharForward(sb.charAt(j), code.charAt(i)));
            j++;
            if (j >= sb.length()) {
                j = 0;
            }
        }
        return sb.toString().toUpperCase();
    }

    public static void main(String[] args) {
        String seed = "ABGBWD";
        System.err.println(StringRoller.makeHash(seed, "fc9c4cb013edd5cd"));
    }
}
