/*
 * Renders a design's JSON into a small thumbnail bitmap. It parses the content, rescales it to the
 * screen density with RescaleUtils, and draws it with ClockRenderer over the editor background. It
 * then shrinks anything wider than 150 density-scaled pixels while keeping the aspect ratio, and
 * returns an RGB_565 copy. Any exception produces a copy of the system alert icon instead. render
 * is synchronized, so calls on one instance share editorBkg one at a time.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.utils.RescaleUtils;
import net.garvotec.android.apps.makeyourclock.widget.ClockRenderer;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONObject;

public class DefaultBitmapRenderer implements BitmapRenderer {

    private final Context context;
    private final float density;
    private final float CORRECTED_MAX_THUMBNAIL_WIDTH;
    private final Bitmap ERROR_BITMAP;
    private final Drawable editorBkg;

    public DefaultBitmapRenderer(final Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        // A width limit in pixels, for example 300 at density 2.
        this.CORRECTED_MAX_THUMBNAIL_WIDTH = 150f * density;
        this.ERROR_BITMAP = ((BitmapDrawable) context.getResources().getDrawable(android.R.drawable.ic_dialog_alert)).getBitmap();

        this.editorBkg = this.context.getResources().getDrawable(R.drawable.editor_bkg);
    }


    @Override
    public synchronized Bitmap render(final String content) {
        final Bitmap bitmap;

        try {
            Log.d("MakeYourClock", "Bitmap render() called");
            final JSONObject jsonObject = new JSONObject(content);
            Bitmap internalBitmap = ClockRenderer.renderTime(density, editorBkg,
                    RescaleUtils.rescale(jsonObject, density),
                    context, ClockWidget.DISPLAY_PRO_MARKING_HIDING_CONTEXT).getBitmap();
            Log.d("MakeYourClock", "Scaling bitmap...");
            if (internalBitmap.getWidth() > CORRECTED_MAX_THUMBNAIL_WIDTH) {
                internalBitmap = scaleImage(internalBitmap, (int) CORRECTED_MAX_THUMBNAIL_WIDTH);
            }
            Log.d("MakeYourClock", "Making copy of the bitmap...");
            // The RGB_565 copy drops alpha and uses 2 bytes per pixel instead of 4.
            bitmap = internalBitmap.copy(Bitmap.Config.RGB_565, false);
            Log.d("MakeYourClock", "Bitmap rendered.");
        } catch (Exception e) {
            Log.w("MakeYourClock", "Error parsing content/rendering of " + content + ".", e);
            // A copy is returned so each caller gets its own bitmap, separate from the resource's
            // bitmap.
            return ERROR_BITMAP.copy(Bitmap.Config.RGB_565, false);
        }

        return bitmap;

    }


    /**
     * Scales to newWidth and keeps the aspect ratio. For example, 600x400 scaled to 300 gives
     * scaleWidth 0.5, ration 2, newHeight 200 and scaleHeight 0.5.
     */
    private Bitmap scaleImage(final Bitmap image,
                              final int newWidth) {
        final int width = image.getWidth();
        final int height = image.getHeight();

        // calculate the scale
        final float targetWidth = newWidth;
        final float scaleWidth = targetWidth / ((float) width);

        final float ration = image.getWidth() / (float) newWidth;

        // calculate the scale
        final int newHeight = (int) (height / ration);
        // newHeight is truncated to an int, so scaleHeight can be a bit below scaleWidth. For
        // example, 601x401 to 300 gives newHeight 200.
        final float scaleHeight = ((float) newHeight) / (height);

        // create a matrix object
        final Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        Log.d("MakeYourClock", "Calling rescale " + width + "->" + newWidth + "...");
        // recreate the new Bitmap
        final Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width,
                height, matrix, true);
        Log.d("MakeYourClock", "Returning scale bitmap...");
        return resizedBitmap;
    }

}
