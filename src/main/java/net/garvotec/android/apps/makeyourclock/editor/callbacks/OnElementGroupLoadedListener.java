/*
 * Callback given the ElementsGroup now in the editor, whenever the editor's design changes.
 */
package net.garvotec.android.apps.makeyourclock.editor.callbacks;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;

/**
 * Told the design that is now in the editor.
 */
public interface OnElementGroupLoadedListener {
  void elementGroupChanged(ElementsGroup elementsGroup);
}
