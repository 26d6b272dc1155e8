/*
 * When an icons provider is configured, weather icon bitmaps are fetched from it through the
 * content resolver and kept in one static LRU cache shared by all callers. The cache is keyed by
 * provider, forecast image and day/night mode. If no provider is set, or the provider returns no
 * bitmap, the app's own drawable resource for that image and mode is used instead. A miss that
 * yields no bitmap is not cached, so the provider is asked again on the next call.
 */
package net.garvotec.android.apps.makeyourclock.providers.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.contentproviders.ContentProviderUtils;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherForecastImage;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherImageMode;

/**
 * Provides weather icons, caching bitmaps obtained from the icons content provider
 * using {@link android.support.v4.util.LruCache}.
 */
public class WeatherIconsProxy {

    /**
     * LruCache's default sizeOf counts each entry as 1, so this holds at most two bitmaps and
     * evicts the least recently used one when a third is added.
     */
    private static LruCache<CacheKey, Bitmap> bitmapsCache = new LruCache<>(2);

    public static Drawable getImage(final Context context,
                                    final WeatherForecastImage weatherForecastImage,
                                    final WeatherImageMode mode) {

        final String iconsResourceProvider = MakeYourClockApp.getIconsResourceProvider();
        final Bitmap bitmap;

        if (iconsResourceProvider != null) {

            // The key includes the provider name, so after a switch to another provider the
            // bitmaps cached from the previous one no longer match.
            final CacheKey cacheKey = new CacheKey(iconsResourceProvider, weatherForecastImage, mode);
            Bitmap cachedBitmap = bitmapsCache.get(cacheKey);

            if (cachedBitmap == null) {

                Log.d("MakeYourClock", "Bitmap not found, asking provider...");

                final ContentResolver resolver = context.getContentResolver();
                // The icon name passed to the provider depends on the mode, so the day and night
                // variants of one image are fetched and cached separately.
                cachedBitmap = ContentProviderUtils.getBitmapFromContentProvider(
                        resolver,
                        iconsResourceProvider, weatherForecastImage.getIconName(mode)
                );

                if (cachedBitmap != null) {
                    bitmapsCache.put(
                            cacheKey,
                            cachedBitmap
                    );
                }

            } else {
                Log.d("MakeYourClock", "Cache hit!");
            }

            bitmap = cachedBitmap;

        } else {
            bitmap = null;
        }

        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        } else {
            // Reached when no provider is configured or the provider gave no bitmap; the resource
            // id also depends on the mode.
            return context.getResources().getDrawable(weatherForecastImage.getResourceId(mode));
        }
    }

    /**
     * Cache key
     */
    private static class CacheKey {

        private final String iconsResourceProvider;
        private final WeatherForecastImage weatherForecastImage;
        private final WeatherImageMode mode;

        public CacheKey(String iconsResourceProvider, WeatherForecastImage weatherForecastImage, WeatherImageMode mode) {
            this.iconsResourceProvider = iconsResourceProvider;
            this.weatherForecastImage = weatherForecastImage;
            this.mode = mode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final CacheKey cacheKey = (CacheKey) o;

            // The provider is compared with equals and is never null here, because keys are only
            // built after the null check on the provider. The image and mode are compared by
            // identity.
            if (!iconsResourceProvider.equals(cacheKey.iconsResourceProvider)) return false;
            if (mode != cacheKey.mode) return false;
            if (weatherForecastImage != cacheKey.weatherForecastImage) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // This combines the same three fields that equals compares, so equal keys get equal
            // hashes.
            int result = iconsResourceProvider.hashCode();
            result = 31 * result + weatherForecastImage.hashCode();
            result = 31 * result + mode.hashCode();
            return result;
        }
    }
}
