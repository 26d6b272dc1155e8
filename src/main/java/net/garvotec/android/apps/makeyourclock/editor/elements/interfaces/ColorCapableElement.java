/*
 * An Element with a main colour and a shadow colour, each of which can be read and set as an int.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;

/**
 * Elements drawn in a colour of the user's choice, with a shadow colour beside it.
 */
public interface ColorCapableElement extends Element {
	int getColor();

	void setColor(int color);

	int getShadowColor();

	void setShadowColor(int shadowColor);
}
