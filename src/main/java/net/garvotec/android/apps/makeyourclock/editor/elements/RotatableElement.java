package net.garvotec.android.apps.makeyourclock.editor.elements;

import net.garvotec.android.apps.makeyourclock.model.enums.AnchorPoint;

/**
 * Rotatable element has a capability of ... well .. being rotatable (on a clock)
 */
public interface RotatableElement {

    /**
     * Rotate this element clockwise (by 90&deg;).
     */
    void rotateClockwise();

    /**
     * Finds the anchor point of this element.
     *
     * @return Anchor point that should be used
     * @see AnchorPoint
     */
    AnchorPoint getAnchor();
}
