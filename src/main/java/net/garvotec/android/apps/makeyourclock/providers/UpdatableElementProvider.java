/*
 * Each provider writes the current values it is responsible for into the element passed to it.
 */
package net.garvotec.android.apps.makeyourclock.providers;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;

/**
 * Providers that set the live values (time, weather, battery...) of the elements they offer.
 */
public interface UpdatableElementProvider {
    void updateElement(Element element);
}
