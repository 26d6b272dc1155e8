/*
 * Opens the web gallery activity from the editor, passing the boolean extra my.designs.only set to
 * true.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Intent;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.activity.WebGalleryActivity;

public class MyDesignsAction implements View.OnClickListener {

    private final EditorActivity editorActivity;

    public MyDesignsAction(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(editorActivity, WebGalleryActivity.class);
        // This key must match the one read on the receiving side, or the flag is silently absent.
        intent.putExtra("my.designs.only", true);
        editorActivity.startActivity(intent);
    }
}
