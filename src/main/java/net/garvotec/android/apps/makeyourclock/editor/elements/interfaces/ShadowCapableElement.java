/*
 * An element with a shadow on/off flag; AbstractFixedSizeColorCapableElement keeps it in a plain
 * boolean.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;

public interface ShadowCapableElement extends Element {
	public boolean isShadow();

	public void setShadow(boolean shadow);
}
