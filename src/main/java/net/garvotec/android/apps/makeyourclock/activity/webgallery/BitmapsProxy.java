/*
 * Keeps design thumbnails as PNG files named by design id in the app's cache directory. prefetch
 * downloads a design's content when no non-empty file exists, renders it with the BitmapRenderer
 * and stores the PNG; getThumbnail later decodes that file. Reads, writes and deletes of these
 * files all hold filesLock, so within one proxy they do not interleave. getJSON reads the raw
 * design JSON that HttpUtils keeps on disk.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapsProxy {

    private final BitmapRenderer bitmapRenderer;
    private File cacheDir;
    /**
     * Guards the thumbnail files. The existence check in prefetch runs without it.
     */
    private Object filesLock = new Object();
    private final Context context;

    public BitmapsProxy(final Context context, final BitmapRenderer bitmapRenderer) {
        this.context = context;
        this.bitmapRenderer = bitmapRenderer;
        cacheDir = context.getCacheDir();
    }


    public Bitmap getThumbnail(final long designId) {
        return loadBitmapFromCache(designId);
    }


    /**
     * Returns null when the file is missing or cannot be decoded. decodeFile itself returns null
     * for a missing file.
     */
    private Bitmap loadBitmapFromCache(final long designId) {
        synchronized (filesLock) {
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeFile(buildFileNameForDesignId(designId).getAbsolutePath());
            } catch (Exception e) {
                bitmap = null;
                Log.w("MakeYourClock", "Error reading bitmap from cache.", e);
            }
            return bitmap;
        }
    }

    public void removeCacheFile(final Long id) {
        synchronized (filesLock) {
            final File file = buildFileNameForDesignId(id);
            Log.d("MakeYourClock", "removeCacheFile: Deleting " + file.getAbsolutePath());
            // The delete result is ignored, so removing a file that does not exist is harmless.
            file.delete();
        }
    }

    public void storeBitmapIntoCache(final Long id, final Bitmap bitmap) {
        synchronized (filesLock) {
            final File file = buildFileNameForDesignId(id);
            try {
                final FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                Log.d("MakeYourClock", "storeBitmapIntoCache: bitmap stored to " + file.getAbsolutePath());
            } catch (Exception e) {
                // The partial file is removed so that prefetch's existence check triggers a new
                // download next time.
                file.delete();
                Log.w("MakeYourClock", "Error storing bitmap into cache, file " + file.getAbsolutePath() + " deleted.", e);
            }
        }
    }

    private File buildFileNameForDesignId(final Long id) {
        // For example, id 42 maps to "42.png" in the cache directory.
        return new File(cacheDir, id + ".png");
    }

    public void prefetch(final Long id) {
        final File file = buildFileNameForDesignId(id);
        // An existing but zero-length file counts as missing and is fetched again.
        if (!file.exists() || file.length() <= 0) {
            final String designUrl = HttpUtils.buildDesignUrl(id);
            HttpUtils.loadHttpContent(context, designUrl, new ContentLoadedCallback() {
                @Override
                public void errorOccurred() {
                    // On error or not-found, any old thumbnail is removed, so getThumbnail returns
                    // null for this design.
                    removeCacheFile(id);
                }

                @Override
                public void fileNotFound() {
                    removeCacheFile(id);
                }

                @Override
                public void contentLoaded(final String content) throws Exception {
                    final Bitmap bitmap = bitmapRenderer.render(content);
                    storeBitmapIntoCache(id, bitmap);
                    Log.d("MakeYourClock", "Design " + id + "/" + designUrl + " stored into cache...");
                }
            });
        } else {
            Log.d("MakeYourClock", "prefetch: Skipping as " + file.getAbsolutePath() + " does exist...");
        }
    }

    /**
     * Reads the JSON copy that HttpUtils stored for this design, without going to the network.
     */
    public String getJSON(long designId) {
        File cacheFile = HttpUtils.buildJSONContentFileFileName(context, designId);
        return FileUtils.loadFileContent(cacheFile);
    }


    public interface BitmapsProxyProvider {
        BitmapsProxy getBitmapsProxy();
    }
}
