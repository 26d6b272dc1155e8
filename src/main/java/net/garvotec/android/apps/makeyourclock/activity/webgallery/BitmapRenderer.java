/*
 * Turns a design's downloaded text content into a thumbnail bitmap.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.graphics.Bitmap;

public interface BitmapRenderer {

    Bitmap render(String content);
}
