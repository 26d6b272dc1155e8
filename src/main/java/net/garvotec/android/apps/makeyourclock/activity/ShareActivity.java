package net.garvotec.android.apps.makeyourclock.activity;

/**
 * Shares a design to the web gallery.
 */
public class ShareActivity extends BaseFragmentActivity {

    /**
     * Writes the characters outside ASCII as JSON escapes, e.g. "ü" as "\u00fc", so the text
     * stays the same JSON in any encoding.
     */
    public static String escapeJSON(String json) {
        final StringBuilder escaped = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            final char c = json.charAt(i);
            if (c < 128) {
                escaped.append(c);
            } else {
                escaped.append(String.format("\\u%04x", (int) c));
            }
        }
        return escaped.toString();
    }
}
