/*
 * Fetches text content for a URL and keeps the bytes as served in a file in the app's cache
 * directory, with a sibling ".tmstmp" file holding the response's Last-Modified header.
 * loadHttpContent chooses the source. A non-empty file still inside the strategy's life span is
 * read from disk. A stale file is checked with a HEAD request when the strategy allows it.
 * Anything else is fetched with GET. Results reach the caller through ContentLoadedCallback
 * (contentLoaded, fileNotFound or errorOccurred), called on the calling thread while the network
 * I/O blocks. Any exception deletes the cache file and reports errorOccurred.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import net.garvotec.android.apps.makeyourclock.utils.ServiceHosts;
import net.garvotec.android.makeyourclock.utils.IdConverter;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Set of network utilities.
 */
public class HttpUtils {
    /**
     * Uses the default strategy, which trusts the cache for a day and then revalidates with HEAD.
     */
    public static void loadHttpContent(Context context, String url, ContentLoadedCallback callback) {
        loadHttpContent(context, url, CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD, callback);
    }

    /**
     * lifeSpan is how long after the cache file's modification time it counts as fresh. With 0 it
     * is stale almost at once. useHead decides whether a stale, non-empty file is revalidated with
     * HEAD or always downloaded again.
     */
    public enum CachingStrategy {
        CHECK_ALWAYS(0, false),
        CHECK_ALWAYS_USE_HEAD(0, true),
        CHECK_ONCE_PER_HOUR_USE_HEAD(DateUtils.HOUR_IN_MILLIS, true),
        CHECK_ONCE_PER_DAY_USE_HEAD(DateUtils.DAY_IN_MILLIS, true);

        private final long lifeSpan;
        private final boolean useHead;

        CachingStrategy(long timeInMillis, boolean useHead) {
            this.lifeSpan = timeInMillis;
            this.useHead = useHead;
        }

    }

    /**
     * Blocks on disk and network, so it must not run on the UI thread. The cache file is derived
     * from the URL path by urlToCachedFile.
     */
    public static void loadHttpContent(Context context,
                                       String url,
                                       CachingStrategy cacheLifeSpan,
                                       ContentLoadedCallback callback) {

        Log.d("MakeYourClock", "Loading content for " + url);

        final File file = urlToCachedFile(context, url);

        InputStream in = null;

        try {
            // For a missing file lastModified() is 0, so the expiry lies in the past and the file
            // counts as expired.
            boolean cacheExpired = cacheExpired(cacheLifeSpan, file);
            boolean fileSeemsOK = fileSeemsOK(file);
            // Decision order: a fresh, usable file wins; then a stale file with HEAD allowed; an
            // empty or missing file, or a strategy without HEAD, always goes to the network.
            if (fileSeemsOK && !cacheExpired) {
                Log.d("MakeYourClock", "Cache hit, returning " + url + " from disk cache...");
                in = readFromCacheFile(url, callback, file);
            } else if (fileSeemsOK && cacheLifeSpan.useHead) {
                if (headSuggestsDownload(file, url)) {
                    Log.d("MakeYourClock", " -> HEAD suggested download, loading " + url + " from internet...");
                    in = readFromInternet(url, callback, file);
                } else {
                    Log.d("MakeYourClock", " -> HEAD don't suggest download, loading " + url + " from disk cache...");
                    in = readFromCacheFile(url, callback, file);
                }
            } else {
                Log.d("MakeYourClock", " -> broken file or HEAD checking forbidden, loading " + url + " from internet...");
                in = readFromInternet(url, callback, file);
            }
        } catch (Exception e) {
            Log.w("MakeYourClock", "Error parsing response from " + url, e);
            // Removing the cache file makes fileSeemsOK fail next time, so the following call
            // downloads afresh instead of reusing possibly broken bytes.
            file.delete();
            callback.errorOccurred();
        } finally {
            // The stream from readFromCacheFile is already closed; the one from readFromInternet
            // is the response body, or null after a 404 or other non-200 answer.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                Log.w("MakeYourClock", "Error closing input stream.", e);
            }
        }
    }


    /**
     * Returns true on any non-200 status, on a Content-Length different from the cached file's
     * size, or on a stored Last-Modified value that differs. Example: a 2048-byte file,
     * Content-Length 2048 and equal timestamps give false, so the cache is read.
     */
    private static boolean headSuggestsDownload(File file, String url) throws Exception {
        boolean suggestDownload = true;
        HttpHead head = new HttpHead(ServiceHosts.resolve(url));
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(head);
        // a HEAD answer has no body, and its headers are read already
        client.getConnectionManager().shutdown();
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            Log.d("MakeYourClock", "No 200 response, download!");
        } else {
            long diskContentLength = file.length();
            // without a length, as in a chunked answer, Last-Modified alone decides
            final Header contentLengthHeader = response.getLastHeader("Content-Length");
            // A missing header is treated as equal to the disk size, so only the timestamp
            // comparison can then trigger a download.
            long httpContentLength = contentLengthHeader == null ? diskContentLength : Long.parseLong(contentLengthHeader.getValue());
            if (diskContentLength != httpContentLength) {
                Log.d("MakeYourClock", "File size does not match (" + diskContentLength + "<=>" + httpContentLength + "), download!");
            } else {
                suggestDownload = !lastModifiedTimeMatches(file, response);
            }
        }
        return suggestDownload;
    }

    /**
     * Compares the Last-Modified header with the text saved by writeLastModifiedTime at the last
     * successful download.
     */
    private static boolean lastModifiedTimeMatches(File file, HttpResponse response) {
        final String timestampHeader = getLastModifiedTimeHeader(response);
        final File timestampFileName = timestampFileName(file);
        final String lastLoadedTimestamp = readFileAsString(timestampFileName);
        final boolean matches = lastLoadedTimestamp.equals(timestampHeader);
        Log.d("MakeYourClock", "Comparing '" + lastLoadedTimestamp + "'<=>'"
                + timestampHeader + "' for " + file.getAbsolutePath() + ", returns " + matches);
        return matches;
    }

    /**
     * Sizes the buffer from the file length and fills it with one read call. Any failure, such as
     * a missing file, yields an empty string instead of an exception.
     */
    private static String readFileAsString(File lastModifiedTimeFilename) {
        BufferedInputStream in = null;
        try {
            byte[] buff = new byte[(int) lastModifiedTimeFilename.length()];
            try {
                in = new BufferedInputStream(new FileInputStream(lastModifiedTimeFilename));
                in.read(buff);
                return new String(buff);
            } catch (Exception e) {
                return "";
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Sends a GET that accepts gzip. A 404 calls fileNotFound and any other non-200 calls
     * errorOccurred; both return null and leave the cache file untouched. Only a 200 answer
     * overwrites the cache file and the timestamp file.
     */
    private static InputStream readFromInternet(String url, ContentLoadedCallback callback, File file) throws Exception {
        InputStream in = null;
        HttpGet httpGet = new HttpGet(ServiceHosts.resolve(url));
        HttpClient client = new DefaultHttpClient();
        httpGet.setHeader("Accept", "*/*");
        httpGet.setHeader("Content-type", "*/*");
        httpGet.setHeader("Accept-Encoding", "gzip");
        httpGet.setHeader("User-Agent", "gzip");
        final HttpResponse response = client.execute(httpGet);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
            callback.fileNotFound();
        } else if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // an error page is neither cached nor handed on as content
            Log.w("MakeYourClock", "Response " + response.getStatusLine() + " for " + url);
            callback.errorOccurred();
        } else {
            in = response.getEntity().getContent();
            final Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
            // Opening the stream truncates the cache file, so the old copy is gone from here on
            // even if reading the body fails.
            OutputStream out = new FileOutputStream(file);
            // Gzip-encoded bodies are stored compressed, exactly as received, then decompressed
            // from the file. Other bodies are read once, with the file stream passed along to
            // FileUtils.readContentFromInputStream.
            if (contentEncodingHeader != null && contentEncodingHeader.getValue().equalsIgnoreCase("gzip")) {
                Log.d("MakeYourClock", "GZipped response, writing into cache file " + file);
                FileUtils.copyContent(in, out);
                Log.d("MakeYourClock", "Reading gzipped cache file " + file);
                loadFromGzipedFile(callback, file);
            } else {
                Log.d("MakeYourClock", "Normal response.");
                readFromInputStream(url, callback, in, out);
            }
            // The timestamp is saved only after the content step, so a failed read leaves the old
            // timestamp in place.
            writeLastModifiedTime(file, response);
        }
        return in;
    }

    /**
     * Passes no output stream because the file already holds the bytes; only the decompressed text
     * goes to the callback.
     */
    private static void loadFromGzipedFile(ContentLoadedCallback callback, File file) throws Exception {
        StringBuilder sb = FileUtils.readContentFromInputStream(new GZIPInputStream(new FileInputStream(file)), null);
        callback.contentLoaded(sb.toString());
    }

    private static void writeLastModifiedTime(File file, HttpResponse response) {
        final String timestampHeader = getLastModifiedTimeHeader(response);
        final File timestampFile = timestampFileName(file);
        try {
            // FileWriter overwrites the file each time; without a Last-Modified header an empty
            // string is written.
            new FileWriter(timestampFile).append(timestampHeader).close();
        } catch (IOException e) {
            Log.w("MakeYourClock", "Error writing last modified timestamp", e);
        }
    }

    /**
     * Example: ".../cache/_abc_content.json.gz" becomes ".../cache/_abc_content.json.gz.tmstmp".
     */
    private static File timestampFileName(File file) {
        return new File(file.getAbsolutePath() + ".tmstmp");
    }

    private static String getLastModifiedTimeHeader(HttpResponse response) {
        String timestampHeader = "";
        try {
            // getFirstHeader returns null when the header is absent; the resulting exception is
            // caught and the empty default is kept.
            timestampHeader = response.getFirstHeader("Last-Modified").getValue();
        } catch (Exception e) {
            Log.w("MakeYourClock", "Error getting last modified header, returning empty string", e);
        }
        return timestampHeader;
    }

    /**
     * Returns the stream after closing it in the finally block, so the caller's close is a second
     * close.
     */
    private static InputStream readFromCacheFile(String url, ContentLoadedCallback callback, File file) throws Exception {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            // the file holds the bytes as they were served: gzip ones start with 1f 8b, whether
            // the URL ends with .gz or the answer was gzip-encoded
            in.mark(2);
            // The second read happens only when the first byte matched. mark(2) lets reset rewind
            // both bytes, and an empty file reads -1 and counts as plain.
            final boolean gzipped = in.read() == 0x1f && in.read() == 0x8b;
            in.reset();
            if (gzipped) {
                in = new GZIPInputStream(in);
            }
            readFromInputStream(url, callback, in, null);
        } finally {
            in.close();
        }
        return in;
    }

    private static boolean fileSeemsOK(File file) {
        // An empty file counts as broken, which forces a download even within the life span.
        final boolean seemsOK = file.exists() && file.length() > 0;
        Log.d("MakeYourClock", "File seems OK: " + seemsOK);
        return seemsOK;
    }

    private static boolean cacheExpired(CachingStrategy cacheLifeSpan, File file) {
        // Example: modified at 1,000,000 ms with an hour's life span (3,600,000 ms) expires at
        // 4,600,000; at 5,000,000 the cache is stale.
        long expiryTime = file.lastModified() + cacheLifeSpan.lifeSpan;
        long currentTime = System.currentTimeMillis();
        final boolean isCacheExpired = expiryTime < currentTime;
        Log.d("MakeYourClock", "Cache expired: "
                + isCacheExpired + ", " + expiryTime + " <=> " + currentTime);
        return isCacheExpired;
    }


    /**
     * The design id goes through IdConverter.long2string before it is placed in the path.
     */
    public static String buildDesignUrl(Long designId) {
        return "http://gallery.clockdesigns.example/"
                + IdConverter.long2string(designId)
                + "/content.json.gz";

    }

    /**
     * Gives the same file that loadHttpContent would use for this design's content URL.
     */
    public static File buildJSONContentFileFileName(Context context, long designId) {
        String designUrl = buildDesignUrl(designId);

        return urlToCachedFile(context, designUrl);
    }

    private static void readFromInputStream(String url, ContentLoadedCallback callback, InputStream in, OutputStream out)
            throws Exception {
        StringBuilder sb = FileUtils.readContentFromInputStream(in, out);
        Log.d("MakeYourClock", "Calling callback for - " + url);
        callback.contentLoaded(sb.toString());
        Log.d("MakeYourClock", "Callback finished - " + url);
    }

    /**
     * Only the URL path is used, with slashes turned into underscores; host and query are dropped.
     * Example: path "/abc/content.json.gz" becomes "_abc_content.json.gz" under getCacheDir().
     */
    public static File urlToCachedFile(Context context, String urlS) {
        Uri url = Uri.parse(urlS);
        File retVal = new File(context.getCacheDir(), url.getPath().replace("/", "_"));
        Log.d("MakeYourClock", "Url " + urlS + " converted to " + retVal.getAbsolutePath());
        return retVal;
    }
}
