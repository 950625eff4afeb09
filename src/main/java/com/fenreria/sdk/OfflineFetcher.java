/*
 * Builds and sends conditional HTTP requests for HTML pages and other resources. Each fetch first
 * checks whether a cached file exists for the URL. If it does, the stored Last-Modified and ETag
 * values from ResourcePathUtils are sent as If-Modified-Since and If-None-Match, letting the
 * server answer that the copy is still current. The two fetch methods differ only in that HTML
 * lookups normalize the URL before naming the cache file. Failures are logged and returned as a
 * null response rather than thrown.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * A helper class encapsulating methods to download HTML/resource files from the Internet.
 */
public class OfflineFetcher {
    /**
     * Source of the response headers saved with earlier downloads; it is only read here.
     */
    private final ResourcePathUtils cache;

    public OfflineFetcher(ResourcePathUtils cache) {
        this.cache = cache;
    }

    /**
     * Caller headers go in first, then the validators, then Cache-Control. The timeout is passed
     * to the builder as an int.
     */
    public FetchResponse fetchHtml(Context context, String url, Map<String, String> headers, long timeout) {
        String cacheFilePath = CacheFileUtils.getCachedFilePath(context, url, true);
        Map<String, List<String>> respHeaders = cache.getResponseHeaders(url);
        String lastModified = null;
        String etag = null;
        // Validators are taken only when both a cached file and saved headers exist, since a
        // not-modified answer is no use without a local copy. Header names match
        // case-insensitively and only the first value of each list is used; if two keys differ
        // only in case, the one iterated last wins.
        if (cacheFilePath != null && respHeaders != null) {
            for (Map.Entry<String, List<String>> entry : respHeaders.entrySet()) {
                String keyStr = entry.getKey();
                List<String> value = entry.getValue();
                if (value != null && value.size() != 0) {
                    if (keyStr.equalsIgnoreCase("Last-Modified")) {
                        lastModified = value.get(0);
                    } else if (keyStr.equalsIgnoreCase("ETag")) {
                        etag = value.get(0);
                    }
                }
            }
        }

        final HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(url)
                .setTimeout((int) timeout);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                // Skip any User-Agent header passed in by the caller
                if (key != null && !key.equalsIgnoreCase("User-Agent")) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        if (lastModified != null) {
            builder.addHeader("If-Modified-Since", lastModified);
        }
        if (etag != null) {
            builder.addHeader("If-None-Match", etag);
        }

        // max-age=0 asks any intermediate cache to revalidate with the origin instead of serving
        // its own copy.
        builder.addHeader("Cache-Control", "max-age=0");
        long startTime = System.currentTimeMillis();
        HttpRequest request = builder.build();

        try {
            return request.execute();
        } catch (Exception e) {
            // Elapsed time in seconds for the log, e.g. 2500 ms becomes 2.5.
            float seconds = (float) (System.currentTimeMillis() - startTime) / 1000;
            Log.e("OfflineFetcher", "download html: " + UrlUtils.normalize(url) + " error , used: " + seconds + "s"
                    + "\n" + e.getLocalizedMessage());
            // Any exception from execute becomes null, so callers must treat null as a failed
            // fetch.
            return null;
        }
    }

    public FetchResponse fetchResource(Context context, String url, Map<String, String> headers, long timeout) {
        // Resource lookups use the raw URL without normalization, so the cache file name depends
        // on the exact URL string.
        String cacheFilePath = CacheFileUtils.getCachedFilePath(context, url, false);
        Map<String, List<String>> respHeaders = cache.getResponseHeaders(url);
        String lastModified = null;
        String etag = null;
        // Same validator extraction as for HTML pages.
        if (cacheFilePath != null && respHeaders != null) {
            for (Map.Entry<String, List<String>> entry : respHeaders.entrySet()) {
                String keyStr = entry.getKey();
                List<String> value = entry.getValue();
                if (value != null && value.size() != 0) {
                    if (keyStr.equalsIgnoreCase("Last-Modified")) {
                        lastModified = value.get(0);
                    } else if (keyStr.equalsIgnoreCase("ETag")) {
                        etag = value.get(0);
                    }
                }
            }
        }

        final HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(url)
                .setTimeout((int) timeout);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                // Skip any User-Agent header passed in by the caller
                if (key != null && !key.equalsIgnoreCase("User-Agent")) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        if (lastModified != null) {
            builder.addHeader("If-Modified-Since", lastModified);
        }
        if (etag != null) {
            builder.addHeader("If-None-Match", etag);
        }
        builder.addHeader("Cache-Control", "max-age=0");

        long startTime = System.currentTimeMillis();
        HttpRequest request = builder.build();

        try {
            return request.execute();
        } catch (Exception e) {
            float seconds = (float) (System.currentTimeMillis() - startTime) / 1000;
            Log.e("OfflineFetcher", "download resource: " + UrlUtils.normalize(url) + " error , used: " + seconds + "s"
                    + "\n" + e.getLocalizedMessage());
            return null;
        }
    }
}
