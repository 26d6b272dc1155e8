/*
 * Rewrites service URLs to one local server when a system property asks for it, and leaves them
 * untouched otherwise.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import java.net.URI;

/**
 * Where the app reaches the web services it names (gallery, account, weather). The system
 * property "makeyourclock.services", when set, names a server that stands in for all of them,
 * e.g. "http://localhost:8080": a URL is then sent there, with its host as the first part of its
 * path. Unset, the URLs are used as they are.
 */
public class ServiceHosts {

    public static final String PROPERTY = "makeyourclock.services";

    /**
     * E.g. "https://api.example/rest/ping" becomes "http://localhost:8080/api.example/rest/ping".
     */
    public static String resolve(String url) {
        final String base = System.getProperty(PROPERTY);
        // An empty property counts as unset.
        if (base == null || base.length() == 0) {
            return url;
        }
        final URI uri = URI.create(url);
        // Only the host, the raw path and the raw query are kept, so the scheme, port, user info
        // and fragment are dropped; a base ending in a slash gives two slashes.
        return base + "/" + uri.getHost() + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }
}
