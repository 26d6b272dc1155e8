/*
 * An element refreshes its content by running the given update callbacks; since the parameter is
 * varargs, a call may pass none.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.interfaces;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;

/**
 * Elements whose content is refreshed by the providers' callbacks.
 */
public interface UpdatableElement {
	void updateElement(ElementsGroup.UpdateCallback... updateCallbacks);
}
