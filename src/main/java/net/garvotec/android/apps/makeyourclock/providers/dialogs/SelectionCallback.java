package net.garvotec.android.apps.makeyourclock.providers.dialogs;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;

/**
 * Apply selection - make changes to element according to what user has selected
 */
public interface SelectionCallback {

    /**
     * Used to apply user's selection to changed element.
     *
     * @param element     element that is changed
     * @param selectedKey key selected by user
     */
    public void itemSelected(Element element, String selectedKey);

    /**
     * Get value that should be currently selected in radio group
     *
     * @param element element
     * @return selected key
     */
    public String getCurrentlySelectedValue(Element element);

}
