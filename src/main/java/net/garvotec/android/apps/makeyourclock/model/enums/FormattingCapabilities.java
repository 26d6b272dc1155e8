/*
 * Tells whether a text element's value is a number or a string, and gives each kind the icon type
 * the editor shows for it.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

/**
 * What a text element shows: a number, formatted by NumberFormatting, or a string, formatted by
 * StringFormatting.
 */
public enum FormattingCapabilities {
    NUMBER(IconType.NUMBER),
    STRING(IconType.TEXT);

    private final IconType iconType;

    FormattingCapabilities(IconType iconType) {
        this.iconType = iconType;
    }

    public IconType getIconType() {
        return iconType;
    }
}
