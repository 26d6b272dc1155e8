/*
 * Lets the editor read and set the shape background an element is filled with, kept apart from the
 * rectangle backgrounds.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.model.enums.ShapeBackground;

/**
 * Elements filled with one of the shape backgrounds.
 */
public interface ShapeBackgroundCapableElement {
	ShapeBackground getShapeBackground();

	void setShapeBackground(ShapeBackground shapeBackground);
}
