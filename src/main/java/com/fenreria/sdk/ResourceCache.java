/*
 * Process-wide singleton mapping URLs to cached entries. getObject and getBoolean leave the entry
 * in place, while takeStream hands out the stream and removes the entry, so a stream can be taken
 * only once. A null or empty url returns null from every getter.
 */
package com.fenreria.sdk;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * URL-keyed cache of downloaded entries; keys are normalised by UrlUtils.normalize before every
 * lookup.
 */
public class ResourceCache {
    private static final Object LOCK = new Object();
    private static volatile ResourceCache instance;
    /**
     * A plain HashMap with no locking of its own, so use from several threads needs coordination
     * outside this class.
     */
    private Map<String, CachedStreamEntry> entries = new HashMap<>();

    private ResourceCache() {

    }

    public static ResourceCache getInstance() {

        // Double-checked locking; the volatile field lets threads that skip the lock see a fully
        // built instance.
        if (instance == null) {

            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ResourceCache();
                }
            }
        }

        return instance;
    }



    public Object getObject(String url) {
        if (url != null && url.length() != 0) {
            url = UrlUtils.normalize(url);
            CachedStreamEntry entry = entries.get(url);
            return entry != null ? entry.getValue() : null;
        } else {
            return null;
        }
    }

    public Boolean getBoolean(String url) {
        if (url != null && url.length() != 0) {
            url = UrlUtils.normalize(url);
            CachedStreamEntry entry = entries.get(url);
            return entry != null ? entry.getFlag() : null;
        } else {
            return null;
        }
    }

    public InputStream takeStream(String url) {
        InputStream inputStream = null;

        if (url != null && url.length() != 0) {
            url = UrlUtils.normalize(url);
            CachedStreamEntry entry = entries.get(url);

            if (entry != null) {
                inputStream = entry.getStream();
                // Removing the entry also discards its value and flag, so getObject and getBoolean
                // return null for this url afterwards.
                entries.remove(url);
            }
        }

        return inputStream;
    }
}
