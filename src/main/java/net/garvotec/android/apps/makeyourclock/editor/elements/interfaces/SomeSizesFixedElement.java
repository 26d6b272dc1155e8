/*
 * A fixed size element tells through these two flags whether its width, its height, both or
 * neither may still be changed.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

/**
 * Fixed size elements of which only some sizes may be changed.
 */
public interface SomeSizesFixedElement extends FixedSizeElement {
	boolean isWidthUpdatable();

	boolean isHeightUpdatable();
}
