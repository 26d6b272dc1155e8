/*
 * Callback that receives the editor background a design should now use.
 */
package net.garvotec.android.apps.makeyourclock.editor.callbacks;

import net.garvotec.android.apps.makeyourclock.model.enums.EditorBackground;

public interface OnEditorBackgroundChangedListener {
  void newEditorBackgroundSet(EditorBackground editorBackground);
}
