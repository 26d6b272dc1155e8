/*
 * Combines several element providers into one. It lists their elements in argument order and
 * passes update requests on only to the nested providers that implement UpdatableElementProvider.
 */
package net.garvotec.android.apps.makeyourclock.providers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.editor.elements.Element;
import net.garvotec.android.apps.makeyourclock.plugins.locale.Constants;

public class CompoundProvider extends ElementsProvider implements UpdatableElementProvider {

    /**
     * Holds the varargs array as given, so its order sets the order of the combined list.
     */
    private ElementsProvider[] nestedProviders;

    public CompoundProvider(final ElementsProvider... nestedProviders) {
        this.nestedProviders = nestedProviders;
    }

    @Override
    public Collection<Element> getAvailableElements() {
        List<Element> elements = new ArrayList<Element>();
        // Builds a new list on every call; calling add on it does not change any nested provider.
        for (final ElementsProvider ep : nestedProviders) {
            elements.addAll(ep.getAvailableElements());
        }
        return elements;
    }

    @Override
    public void updateElement(final Element e) {
        Log.d(Constants.LOG_TAG, "CompoundProvider: update element: " + e);
        for (final ElementsProvider ep : nestedProviders) {
            // Nested providers without update support are skipped without any notice.
            if (ep instanceof UpdatableElementProvider) {
                ((UpdatableElementProvider) ep).updateElement(e);
            }
        }
    }
}
