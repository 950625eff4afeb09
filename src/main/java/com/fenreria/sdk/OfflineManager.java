/*
 * Process-wide entry point for offline web content. The single instance wires an
 * OfflineConfigLoader, the ResourcePathUtils file cache built on it and an OfflineFetcher, and
 * hands the same three objects to every OfflineResourceReader and OfflineHtmlLoader it creates. It
 * serves HTML from the cache first and the network second. It keeps a set of in-flight URLs so a
 * page is not fetched twice at once, and defers cache clearing until the config loader reports it
 * has loaded.
 */
package com.fenreria.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;


import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This singleton management class is used to load local HTML pages and prefetch HTML pages.
 */
public class OfflineManager {
    private Context appContext;
    private ResourcePathUtils fileCache;
    private OfflineFetcher fetcher;
    private OfflineConfigLoader cacheStore;
    /**
     * Set by the config loader's onLoaded callback; until then a clear request is only recorded in
     * pendingClear.
     */
    private boolean initialized;
    private boolean pendingClear;
    private static OfflineManager instance;

    /**
     * Holds the normalized URLs of fetches in progress; the synchronized wrapper lets callers on
     * different threads update it.
     */
    private Set<String> fetchingUrls = Collections.synchronizedSet(new HashSet<>());

    private OfflineManager(Context context) {
        appContext = context.getApplicationContext();
        cacheStore = new OfflineConfigLoader(appContext);
        fileCache = new ResourcePathUtils(appContext, cacheStore);
        fetcher = new OfflineFetcher(fileCache);
        // When loading finishes, a clear requested earlier runs now.
        cacheStore.setOnLoadedListener(new OfflineConfigLoader.OnLoadedListener() {
            @Override
            public void onLoaded() {
                initialized = true;
                if (pendingClear) {
                    clearCacheAsync();
                }
            }
        });
        // The application behind the given context is passed on; a context without one gives the watcher null.
        Application application = appContext instanceof Application ? (Application) appContext : null;
        new OfflineLifecycleWatcher(application, this, cacheStore);
    }

    /**
     * The instance is created from the first context passed; later contexts are ignored, since
     * only the application context is kept.
     */
    public static OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager(context);
        }
        return instance;
    }

    // check whether the offline html config is recent
    public static boolean isRecent(OfflineConfig config) {
        if (config == null) {
            return false;
        }
        OfflineConfig.ResourceConfig resource = config.getHtmlConfig();
        if (resource == null) {
            return false;
        }
        // 24 * 3600 * 1000 = 86,400,000 ms, so a config updated less than one day ago is recent,
        // and a missing config or HTML entry never is. The L suffix makes the product a long.
        return System.currentTimeMillis() - resource.getUpdateTime() < 24 * 3600 * 1000L;
    }

    /**
     * Clears the offline cached data on a background thread.
     * If the config store has not loaded yet, the clearing is deferred until it has.
     */
    public void clearCacheAsync() {
        // Requests made before loading collapse into one flag, so several early calls produce a
        // single clear.
        if (!initialized) {
            pendingClear = true;
            return;
        }
        pendingClear = false;
        // The clear runs on an RxJava io thread, and its results are observed on the main thread.
        io.reactivex.Observable.<Void>create(emitter -> clearCacheSync(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Void val) -> {
                    onSuccess(val);
                }, (Throwable throwable) -> {
                    onError(throwable);
                });
    }

    private void clearCacheSync(io.reactivex.ObservableEmitter<Void> emitter) {
        fileCache.clear();
        // The emitter completes without emitting an item.
        emitter.onComplete();
    }

    private static void onError(Throwable throwable) {

    }

    private static void onSuccess(Void val) {

    }

    // whether the url is currently being fetched
    private boolean isFetching(String url) {
        if (url == null) {
            return false;
        }
        // Normalizing makes URLs that differ only in ways UrlUtils.normalize removes count as the
        // same fetch.
        return fetchingUrls.contains(UrlUtils.normalize(url));
    }

    private void markFetching(String url) {
        if (url == null) {
            return;
        }
        fetchingUrls.add(UrlUtils.normalize(url));
    }

    private void unmarkFetching(String url) {
        if (url == null) {
            return;
        }
        fetchingUrls.remove(UrlUtils.normalize(url));
    }

    public InputStream openResource(String url, String path) {
        // Each call builds a fresh reader over the shared loader, fetcher and cache; no reader is
        // reused between calls.
        OfflineResourceReader reader = new OfflineResourceReader(appContext, cacheStore, fetcher, fileCache);
        return reader.openResource(url, path);
    }

    /**
     * Cached HTML is returned without touching the network. Otherwise readHtmlFromNetwork is
     * called directly, unless the same normalized URL is already in flight, in which case null is
     * returned at once. overwrite is passed through to the reader.
     */
    public InputStream loadHtml(String url, Map<String, String> httpHeaders, boolean overwrite) {
        OfflineResourceReader reader = new OfflineResourceReader(appContext, cacheStore, fetcher, fileCache);
        InputStream cacheHtml = reader.readCachedHtml(url);
        if (cacheHtml != null) {
            return cacheHtml;
        }
        if (isFetching(url)) {
            Log.e("OfflineManager", "readHtmlFromNetwork skip: " + url + ", already fetching.");
            return null;
        }
        markFetching(url);
        InputStream html = reader.readHtmlFromNetwork(url, httpHeaders, overwrite);
        unmarkFetching(url);
        return html;
    }

    public void prefetchHtml(String url, OfflineHtmlLoader.OfflineCallback listener) {
        prefetchHtml(url, null, listener);
    }

    /**
     * Prefetch the HTML file from network.
     *
     * @param url         url of HTML file
     * @param assets      array of asset url
     * @param callback    called when loading finishes; called at once with a failure if the url is already being fetched
     */
    public void prefetchHtml(String url, String[] assets, OfflineHtmlLoader.OfflineCallback callback) {
        // A duplicate request fails at once through the callback instead of waiting for the
        // running fetch.
        if (isFetching(url)) {
            Log.e("OfflineManager", "prefetchHtml skip: " + url + ", already fetching.");
            if (callback != null) {
                callback.onFailed(url);
            }
            return;
        }
        markFetching(url);
        new OfflineHtmlLoader.OfflineLoaderBuilder(appContext, cacheStore, fetcher, fileCache)
                .setListener(new OfflineHtmlLoader.OfflineCallback() {
                    @Override
                    public void onFailed(String url) {
                        unmarkFetching(url);
                        if (callback != null) {
                            callback.onFailed(url);
                        }
                    }

                    @Override
                    public void onLoaded(String host, String url) {
                        unmarkFetching(host);
                        if (callback != null) {
                            callback.onLoaded(host, url);
                        }
                    }
                })
                .build()
                .load(url, assets);
    }

    /**
     * True when there is no HTML entry, no resource key, or the keyed resource is present in the
     * file cache; only a keyed resource that is missing makes the config unusable.
     */
    public boolean isUsable(OfflineConfig config) {
        OfflineConfig.ResourceConfig resource = config.getHtmlConfig();
        return resource == null || resource.getResourceKey() == null || fileCache.hasResource(resource.getResourceKey());
    }

    public Map<String, List<String>> getResponseHeaders(String url) {
        return fileCache.getResponseHeaders(url);
    }

    /**
     * A URL counts as cached when the file cache resolves a path for it.
     */
    public boolean isCached(String url) {
        return fileCache.getCachedPath(url) != null;
    }

    public void removeCache(String url) {
        fileCache.remove(url);
    }
}
