/*
 * Receives the outcome of one HTTP content load: an error, not found, or the loaded text.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

public interface ContentLoadedCallback {
    void errorOccurred();

    void fileNotFound();

    void contentLoaded(String content) throws Exception;
}
