/*
 * Marks an element that can hand out an Android Context on request.
 */
package net.garvotec.android.apps.makeyourclock.providers.others;

import android.content.Context;

public interface ContextProvidingElement {

    public Context getContext();

}
