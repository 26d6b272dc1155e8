/*
 * Lets the editor read and change which rectangle background an element is filled with, without
 * knowing the element's class.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.model.enums.RectangleBackground;

/**
 * Elements filled with one of the rectangle backgrounds.
 */
public interface RectangleBackgroundCapableElement {
	RectangleBackground getBackground();

	void setBackground(RectangleBackground background);
}
