/*
 * Rectangle fill styles offered in an editor spinner. Each carries a label string resource, a flag
 * for whether a line width applies, and an optional nine-patch drawable. Only WIRE_FRAME allows a
 * line width. The flip clock and dark glass styles come with a nine-patch, and the other two have
 * none.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;

/**
 * Type enumeration of background options for rectangle.
 */
public enum RectangleBackground implements SpinnerEnumDataUtils.ResourceIdProvider {
    WIRE_FRAME(R.string.editor_rectangle_bkg_none, true, null),
    SOLID_COLOR(R.string.editor_rectangle_bkg_solid_color, false, null),
    BLACK_FLIP_CLOCK(R.string.editor_rectangle_bkg_black_flip_clock, false, R.drawable.black_flip_clock),
    WHITE_FLIP_CLOCK(R.string.editor_rectangle_bkg_white_flip_clock, false, R.drawable.white_flip_clock),
    DARK_GLASS(R.string.editor_rectangle_bkg_dark_glass, false, R.drawable.dark_glass);

    private int resourceId;
    private boolean allowLineWidth;
    /**
     * Boxed so it can hold null. WIRE_FRAME and SOLID_COLOR have no image, so callers must check
     * for null before using this value as a resource id.
     */
    private Integer ninePatchDrawableId;

    private RectangleBackground(int resourceId, boolean allowLineWidth, Integer ninePatchDrawableId) {
        this.resourceId = resourceId;
        this.allowLineWidth = allowLineWidth;
        this.ninePatchDrawableId = ninePatchDrawableId;
    }

    public boolean isAllowLineWidth() {
        return allowLineWidth;
    }

    public Integer getNinePatchDrawableId() {
        return ninePatchDrawableId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
