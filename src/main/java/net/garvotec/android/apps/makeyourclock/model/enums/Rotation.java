/*
 * Rotation choices for an element. Each has a label and icon for a spinner, an angle in degrees,
 * and height and width corrections that are either 0 or 1.
 */
package net.garvotec.android.apps.makeyourclock.model.enums;

import net.garvotec.android.makeyourclock.gallery.pro.R;

import net.garvotec.android.apps.makeyourclock.utils.SpinnerEnumDataUtils;

/**
 * Enumeration for rotation of elements.
 */
public enum Rotation implements SpinnerEnumDataUtils.ResourceIdProvider, SpinnerEnumDataUtils.ImageResourceIdProvider {
    DEGREES_0(R.string.rotation_0, R.drawable.rotation_0, 0, 0, 0),
    /**
     * The constant names do not match the resource names: DEGREES_90 shows the rotation_270 label
     * and icon with angle 90. DEGREES_270 shows rotation_90 with angle -90, which is the same turn
     * as 270.
     */
    DEGREES_90(R.string.rotation_270, R.drawable.rotation_270, 90, 1, 0),
    DEGREES_180(R.string.rotation_180, R.drawable.rotation_180, 180, 0, 0),
    DEGREES_270(R.string.rotation_90, R.drawable.rotation_90, -90, 0, 1);
    private final int textResId;
    private final int iconResId;
    private final float angle;
    /**
     * Only DEGREES_90 sets the height correction and only DEGREES_270 sets the width correction.
     * Both values are 0 for the other constants. How the values are applied is left to callers.
     */
    private final int heightCorrection;
    private final int widthCorrection;

    private Rotation(int textResId, int iconResId, float angle, int heightCorrection, int widthCorrection) {
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.angle = angle;
        this.heightCorrection = heightCorrection;
        this.widthCorrection = widthCorrection;
    }

    public int getResourceId() {
        return textResId;
    }

    public int getIconResourceId() {
        return iconResId;
    }


    public float getAngle() {
        return angle;
    }

    public int getHeightCorrection() {
        return heightCorrection;
    }

    public int getWidthCorrection() {
        return widthCorrection;
    }
}
