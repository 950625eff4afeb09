package com.fenreria.sdk;

import android.net.Uri;

/**
 * URL helpers of the offline cache: one URL without its "#fragment" names one cached page.
 */
public class UrlUtils {

    /**
     * Drops everything from the first '#': "a/b#c" gives "a/b". A URL without '#' comes back
     * unchanged.
     */
    public static String normalize(String url) {
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }

    /** "scheme://host[:port]" of the url. */
    public static String getOrigin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }
}
