/*
 * Callback with the editor's current design name; null means an unsaved design.
 */
package net.garvotec.android.apps.makeyourclock.editor.callbacks;

/**
 * Told the name of the design that is now in the editor, null for an unsaved one.
 */
public interface OnDocumentNameChangedListener {
  void documentNameChanged(String documentName);
}
