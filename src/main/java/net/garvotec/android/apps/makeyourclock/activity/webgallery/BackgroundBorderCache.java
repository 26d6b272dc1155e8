/*
 * Builds framed background bitmaps and memoizes them by size. Each bitmap is the requested size
 * plus density-scaled padding, painted with the white_frame nine-patch stretched over the whole
 * bitmap. It is kept in a static map keyed by size, and entries are never removed. The class lock
 * serializes creation, so one size is drawn only once.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.garvotec.android.makeyourclock.gallery.pro.R;

public class BackgroundBorderCache {
    private static Map<String, Bitmap> cache = new HashMap<>();
    private final static int PADDING_VERTICAL = 28;
    private static final int PADDING_HORIZONTAL = 30;


    public static synchronized Bitmap getBackgroundBorder(final Activity context, int width, int height) {
        // The key uses the unpadded size, for example width 100 and height 50 give "100x50".
        final String key = width + "x" + height;
        Bitmap retVal = cache.get(key);
        if (retVal == null) {
            final float density = context.getResources().getDisplayMetrics().density;

            // With density 2, a 100x50 request becomes (int)(100+60) by (int)(50+56), which is
            // 160x106 pixels.
            final int w = (int) (width + (float) PADDING_HORIZONTAL * density);
            final int h = (int) (height + (float) PADDING_VERTICAL * density);
            retVal = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Log.d("MakeYourClock", "BackgroundBorderCache: Creating background of size " + w + "x" + h);
            final Canvas canvas = new Canvas(retVal);
            final NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.white_frame);
            ninePatchDrawable.setBounds(0, 0, retVal.getWidth(), retVal.getHeight());
            ninePatchDrawable.draw(canvas);
            cache.put(key, retVal);
        }
        return retVal;
    }

}
