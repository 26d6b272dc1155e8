/*
 * A process-wide, lazily made cache that parses each stored design into an ElementsGroup once. It
 * hands the same object to later callers until invalidateElementName drops it, and every method
 * locks the one instance.
 */
package net.garvotec.android.apps.makeyourclock.caches;

import java.util.HashMap;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementsGroup;

/**
 * Designs parsed for the widgets, by name. A design saved anew is dropped, so the widgets showing
 * it parse and draw it again.
 */
public class ElementsGroupCache {

    private static ElementsGroupCache instance;

    private final Map<String, ElementsGroup> elementsGroups = new HashMap<String, ElementsGroup>();

    public static synchronized ElementsGroupCache getInstance() {
        if (instance == null) {
            instance = new ElementsGroupCache();
        }
        return instance;
    }

    /**
     * The design stored under the name, or null if there is none.
     */
    public synchronized ElementsGroup getElementsGroup(JSONsCache.JSONsSource jsonsSource, String name) {
        // Keyed by name alone: the source is read only on a miss, so a hit returns the cached
        // entry whichever source is passed.
        ElementsGroup elementsGroup = elementsGroups.get(name);
        // A name the source lacks is not cached, so a later call checks the source again.
        if (elementsGroup == null && jsonsSource.contains(name)) {
            elementsGroup = new ElementsGroup();
            elementsGroup.demarshall(jsonsSource.getJSONObject(name));
            elementsGroups.put(name, elementsGroup);
        }
        return elementsGroup;
    }

    public synchronized void invalidateElementName(String name) {
        elementsGroups.remove(name);
    }
}
