/*
 * An LruCache of bitmaps that measures entries in bytes rather than counting them, so maxSize is a
 * byte budget, and that recycles every bitmap the cache drops. A running total of recycled bytes
 * is kept and read through getTotalRecycled.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

/**
 * Simple LRU bitmap cache implementation.
 */
public final class BitmapLruCache<T> extends LruCache<T, Bitmap> {

    int totalRecycled = 0;

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(T key, Bitmap bitmap) {
        return bitmapSize(bitmap);
    }

    /**
     * Bytes per row times the number of rows; e.g. a 100 × 100 ARGB_8888 bitmap has 400-byte rows,
     * giving 40,000 bytes.
     */
    private int bitmapSize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Runs on eviction and also when an entry is removed or replaced. In every case the old bitmap
     * is recycled, so no holder may draw it afterwards.
     */
    @Override
    protected void entryRemoved(boolean evicted, T key, Bitmap oldValue, Bitmap newValue) {

        Log.d("MakeYourClock", "Recycling old bitmap " + oldValue + " for " + key + ", evicted: " + evicted);
        super.entryRemoved(evicted, key, oldValue, newValue);

        int bitmapSize = bitmapSize(oldValue);
        totalRecycled += bitmapSize;

        oldValue.recycle();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Runtime.getRuntime().gc();
        }

        Log.d("MakeYourClock", bitmapSize + " recycled, total " + totalRecycled + " bytes recycled");
    }

    public int getTotalRecycled() {
        return totalRecycled;
    }
}
