/*
 * Gives an element the Android Resources it works with; they are handed in through setResources
 * and read back through getResources.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import android.content.res.Resources;

/**
 * An interface for any element that requires resources to work.
 */
public interface ResourceRequiringElement {
	void setResources(Resources resources);

	Resources getResources();
}
