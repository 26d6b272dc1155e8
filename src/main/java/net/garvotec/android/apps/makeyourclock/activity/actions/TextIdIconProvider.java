/*
 * A TextIconProvider whose label comes from a string resource id.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

/**
 * A row whose label is a string resource.
 */
public interface TextIdIconProvider extends TextIconProvider {

    int getLabelId();
}
