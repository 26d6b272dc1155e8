/*
 * The two fill choices for shapes, each with a spinner label resource and a flag for whether a
 * line width may be set. Wire frame allows a line width and solid colour does not. They reuse the
 * label strings of the first two RectangleBackground entries but have no nine-patch images.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;

/**
 * Type enumeration for background.
 */
public enum ShapeBackground implements SpinnerEnumDataUtils.ResourceIdProvider {
    WIRE_FRAME(R.string.editor_rectangle_bkg_none, true),
    SOLID_COLOR(R.string.editor_rectangle_bkg_solid_color, false);

    private int resourceId;
    private boolean allowLineWidth;

    private ShapeBackground(int resourceId, boolean allowLineWidth) {
        this.resourceId = resourceId;
        this.allowLineWidth = allowLineWidth;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isAllowLineWidth() {
        return allowLineWidth;
    }
}
