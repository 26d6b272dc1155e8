package net.garvotec.android.apps.makeyourclock.editor.callbacks;

/**
 * Gives the name the design in the editor is stored under.
 */
public interface DocumentNameGetter {
  /**
   * @return the design's name, or null while it is not saved
   */
  String getDocumentName();
}
