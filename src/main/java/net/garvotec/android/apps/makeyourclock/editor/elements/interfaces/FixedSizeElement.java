/*
 * An Element that Editor resizes by dragging its lower right corner; Editor never passes a size
 * below 1.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;

/**
 * Elements whose size the user sets, rather than the size following their content.
 */
public interface FixedSizeElement extends Element {
	void updateWidth(int width);

	void updateHeight(int height);
}
