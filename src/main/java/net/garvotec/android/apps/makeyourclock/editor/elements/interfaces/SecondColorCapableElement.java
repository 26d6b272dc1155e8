/*
 * Lets the editor read and set an element's second colour, a colour int kept beside its main one.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

/**
 * Elements drawn in a second colour beside their main one.
 */
public interface SecondColorCapableElement {
	int getSecondColor();

	void setSecondColor(int secondColor);
}
