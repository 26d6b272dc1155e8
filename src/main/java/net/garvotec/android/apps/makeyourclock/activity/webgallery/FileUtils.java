/*
 * Stream helpers for the gallery's cache: reading a gzip file into a string, copying one stream to
 * another, and reading a stream as UTF-8 text while optionally saving its raw bytes.
 */
package net.garvotec.android.apps.makeyourclock.activity.webgallery;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reading and copying of the gallery's cached files and downloads.
 */
public class FileUtils {

    /**
     * The text of a cached gzip file, or null when it is missing or unreadable.
     */
    public static String loadFileContent(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            // A missing file and an unreadable one both give null, so callers cannot tell them
            // apart; a read failure is also logged.
            return readContentFromInputStream(new GZIPInputStream(new FileInputStream(file)), null).toString();
        } catch (IOException e) {
            Log.w("MakeYourClock", "Error reading cached file " + file, e);
            return null;
        }
    }

    /**
     * Copies all of in to out and closes both.
     */
    public static void copyContent(InputStream in, OutputStream out) throws IOException {
        try {
            final byte[] buffer = new byte[8192];
            int read;
            // A read of -1 at the end of the stream ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Reads in as UTF-8 text, also writing its bytes to out when out is not null; closes both.
     */
    public static StringBuilder readContentFromInputStream(InputStream in, OutputStream out) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole stream is buffered in memory first, so out receives the bytes only after in
        // has been read to its end, and the text and the copy hold the same bytes.
        copyContent(in, bytes);
        if (out != null) {
            try {
                bytes.writeTo(out);
            } finally {
                out.close();
            }
        }
        return new StringBuilder(bytes.toString("UTF-8"));
    }
}
