package com.fenreria.sdk;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Serves pages and resources from the offline cache, and a page from the network when it has no
 * cached copy.
 */
public class OfflineResourceReader {
    private final Context context;
    private final OfflineConfigLoader configs;
    private final OfflineFetcher fetcher;
    private final ResourcePathUtils cache;

    public OfflineResourceReader(Context context, OfflineConfigLoader configs, OfflineFetcher fetcher,
                                 ResourcePathUtils cache) {
        this.context = context;
        this.configs = configs;
        this.fetcher = fetcher;
        this.cache = cache;
    }

    private static InputStream open(File file) {
        try {
            return file != null && file.isFile() ? new FileInputStream(file) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** The resource's file at the recorded path, else its cached copy; null when neither is there. */
    public InputStream openResource(String url, String path) {
        // When the recorded path no longer holds a file, this falls back to the URL's cache file.
        InputStream recorded = path != null ? open(new File(path)) : null;
        return recorded != null ? recorded : open(cache.getCacheFile(url));
    }

    public InputStream readCachedHtml(String url) {
        return open(cache.findCacheFile(url));
    }

    /**
     * The page from the network; a 2xx answer is also cached when overwrite is set, and a 304
     * answers with the cached copy. Null on failure.
     */
    public InputStream readHtmlFromNetwork(String url, Map<String, String> headers, boolean overwrite) {
        FetchResponse response = fetcher.fetchHtml(context, url, headers, 10000L);
        if (response == null) {
            return null;
        }
        try {
            if (response.getStatusCode() == 304) {
                // A 304 with no cached copy gives null.
                return readCachedHtml(url);
            }
            // Other 3xx answers and all errors give null.
            if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
                return null;
            }
            byte[] html = response.getBody();
            if (overwrite) {
                cache.saveHeaders(url, response.getHeaders());
                cache.saveBody(url, html);
            }
            return new ByteArrayInputStream(html);
        } catch (IOException e) {
            return null;
        } finally {
            // Closed in every case: success, error status, IOException or 304.
            response.close();
        }
    }
}
