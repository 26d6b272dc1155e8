/*
 * An Element drawn with strokes whose line width can be read and set as an int.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;

/**
 * Elements drawn with lines of a chosen width.
 */
public interface LineWidthCapableElement extends Element {
	void setLineWidth(int lineWidth);

	int getLineWidth();
}
