/*
 * Holds a font's display name and file path; equality and hashing use only the path, so entries
 * with the same path but different names count as one font.
 */
package net.garvotec.android.apps.makeyourclock.activity.fonts;

public class CustomFontInfo {
    public CharSequence fontName;
    public CharSequence fontPath;

    public CustomFontInfo(String fontName, String fontPath) {
        this.fontName = fontName;
        this.fontPath = fontPath;
    }

    public CustomFontInfo(String fontPath) {
        this(extractFontName(fontPath), fontPath);
    }

    private static String extractFontName(String fontPath) {
        String fileName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
        // Drops the last four characters as an extension. For example, "/system/fonts/Roboto.ttf"
        // gives "Roboto". With no slash, lastIndexOf returns -1, so the whole string is used, and
        // a file name shorter than four characters throws.
        return fileName.substring(0, fileName.length() - 4);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {

            CustomFontInfo that = (CustomFontInfo) o;
            if (fontPath != null ? !fontPath.equals(that.fontPath) : that.fontPath != null) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return fontPath != null ? fontPath.hashCode() : 0;
    }
}
