package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import android.content.Context;

/**
 * An interface for any element that requires a context to work.
 *
 */
public interface ContextRequiringElement {
	/**
	 * Sets a context to context requiring element.
	 */
	public void setContext(Context ctx);
}
