/*
 * Builds one MainElementsProvider lazily and shares it.
 */
package net.garvotec.android.apps.makeyourclock.widget;

import android.content.res.Resources;

import net.garvotec.android.apps.makeyourclock.activity.MainElementsProvider;
import net.garvotec.android.apps.makeyourclock.providers.ElementsProvider;

/**
 * The element palette that updates the widgets' elements, built once.
 */
public class ElementsProviderCache {

    private static ElementsProvider elementsProvider;

    /**
     * Synchronized so that two first calls build only one provider; the Resources of the first
     * call are kept and those of later calls are ignored.
     */
    public static synchronized ElementsProvider getElementProvider(Resources resources) {
        if (elementsProvider == null) {
            elementsProvider = new MainElementsProvider(resources);
        }
        return elementsProvider;
    }
}
