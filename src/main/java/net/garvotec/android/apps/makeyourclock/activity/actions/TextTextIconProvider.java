/*
 * A TextIconProvider whose label is ready text, with a plain holder for both values.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

/**
 * A row whose label is a text.
 */
public interface TextTextIconProvider extends TextIconProvider {

    String getLabel();

    /**
     * Holds a fixed icon id and label; pass a negative icon id for a row without an icon.
     */
    class SimpleTextTextIconProvider implements TextTextIconProvider {
        private final int iconId;
        private final String label;

        public SimpleTextTextIconProvider(int iconId, String label) {
            this.iconId = iconId;
            this.label = label;
        }

        @Override
        public int getIconId() {
            return iconId;
        }

        @Override
        public String getLabel() {
            return label;
        }
    }
}
