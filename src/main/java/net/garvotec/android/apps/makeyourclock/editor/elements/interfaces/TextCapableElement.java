/*
 * Lets the editor hand an element the text it shows.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

/**
 * Elements showing a text.
 */
public interface TextCapableElement {
	void setText(String text);
}
