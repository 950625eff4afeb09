/*
 * Saves an HTML page and the files it references for offline use, recording what was stored in an
 * OfflineConfig handed to the OfflineRecorder. load resets per-run state and runs one RxJava
 * chain: loadHtml gets the page from cache or network, and parseResources collects img, link,
 * script and style URLs. Each URL is added to htmlRecord on the main thread and fetched by
 * downloadResource on the ExecutorHolder scheduler. Stylesheets are scanned for background URLs,
 * which are fetched too, and stored paths go back into htmlRecord. On completion the record is
 * stored and the listener notified; on error the listener hears onLoaded only if a cached page
 * exists.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class OfflineHtmlLoader {
    private static final String TAG = "v2";

    private final Context context;
    private final OfflineRecorder recordStore;
    private final OfflineFetcher httpClient;
    private final ResourcePathUtils resourceCache;
    private String htmlUrl;
    /**
     * Replaced by a new OfflineConfig at the start of each load. loadHtml, readCachedHtml and the
     * chain's main-thread steps all write to it before recordStore stores it on completion.
     */
    private OfflineConfig htmlRecord;
    /**
     * Reset to false by load and set true whenever loadHtml returns cached HTML. While it is true,
     * downloadResource returns any cached resource file without a request.
     */
    private boolean cacheHit = false;
    /**
     * Null unless set through OfflineLoaderBuilder; every call site checks for null.
     */
    private OfflineCallback listener;

    public OfflineHtmlLoader(
            Context context,
            OfflineRecorder recordStore,
            OfflineFetcher httpClient,
            ResourcePathUtils resourceCache) {
        this.context = context;
        this.recordStore = recordStore;
        this.httpClient = httpClient;
        this.resourceCache = resourceCache;
    }

    static String getTag() {
        return TAG;
    }

    private static String resolveUrl(String host, String url) {
        // only startWith "/"
        if (url.startsWith("/")) {
            return UrlUtils.getOrigin(host) + url;
        }
        // startWith "http" else
        else if (!url.startsWith("http")) {
            int lastIndexOf = host.lastIndexOf("/");
            // When host has no "/" after its first character, the relative url is returned
            // unchanged.
            if (lastIndexOf > 0 && lastIndexOf <= host.length()) {
                return host.substring(0, lastIndexOf + 1) + url;
            }
        }
        return url;
    }

    /**
     * Decodes html as UTF-8 and collects the resolved URLs of resources the page references.
     * skipList holds tag names, such as "img", whose references are left out. The result is a set,
     * so a file used by several tags appears once; if decoding throws, the set is empty.
     */
    public static Set<String> parseResources(String htmlUrl, byte[] html, String[] skipList) {
        Set<String> skipped = new HashSet<>();
        if (skipList != null && skipList.length > 0) {
            skipped.addAll(Arrays.asList(skipList));
        }

        Set<String> found = new HashSet<>();
        String content = null;
        try {
            content = StreamUtils.bytesToString(html, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (content != null) {
            final boolean loadImg = !skipped.contains("img");
            final boolean loadLink = !skipped.contains("link");
            final boolean loadScript = !skipped.contains("script");
            final boolean loadStyle = !skipped.contains("style");
            HtmlTagHandler.fromHtml(content, new HtmlTagHandler.ElementInterceptor() {
                @Override
                public boolean handleElement(
                        boolean opening, String tag, Editable output, Attributes attributes) {
                    String source = null;
                    // Only opening tags are read: img, script and style take src, and link takes
                    // href.
                    if (opening) {
                        if ("img".equals(tag) && loadImg) {
                            source = HtmlTagHandler.getAttributeValue(attributes, "src");
                        } else if ("link".equals(tag) && loadLink) {
                            source = HtmlTagHandler.getAttributeValue(attributes, "href");
                        } else if ("script".equals(tag) && loadScript) {
                            source = HtmlTagHandler.getAttributeValue(attributes, "src");
                        } else if ("style".equals(tag) && loadStyle) {
                            source = HtmlTagHandler.getAttributeValue(attributes, "src");
                        }
                    }
                    if (source != null) {
                        // resolveCssUrl strips quotes and spaces, drops data: URIs and makes the
                        // value absolute against htmlUrl.
                        String url = resolveCssUrl(htmlUrl, source);
                        if (url != null) {
                            found.add(url);
                        }
                    }
                    return false;
                }
            });
        }
        return found;
    }

    /**
     * Returns the page bytes, or null when neither network nor cache supplies them. When isFresh
     * reports false, a cached copy is returned without a request. A null response falls back to
     * the cache, a 304 reads the cache, and a 2xx takes the body. Any other status returns null,
     * which load turns into an error.
     */
    private byte[] loadHtml(String htmlUrl) {
        if (resourceCache.isFresh(htmlUrl)) {
            // only update etag, lastModified
        } else {
            byte[] cached = readCachedHtml(htmlUrl);
            if (cached != null) {
                cacheHit = true;
                return cached;
            }
        }

        FetchResponse response = httpClient.fetchHtml(context, htmlUrl, null, 10000L);
        if (response == null) {
            byte[] cached = readCachedHtml(htmlUrl);
            if (cached != null) {
                cacheHit = true;
            }
            return cached;
        }
        byte[] html = null;
        try {
            Map<String, List<String>> headers = response.getHeaders();
            if (response.getStatusCode() == 304) {
                html = readCachedHtml(htmlUrl);
                if (html != null) {
                    cacheHit = true;

                    // update etag, lastModified
                    resourceCache.saveHeaders(htmlUrl, headers);

                    // A 304 only refreshes the page's update time, because readCachedHtml has
                    // already added the resource entry.
                    htmlRecord.getHtmlConfig().setUpdateTime(System.currentTimeMillis());
                }
            } else if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                try {
                    html = response.getBody();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (html == null) {
                    return null;
                }

                // The 2xx path stores headers and body through resourceCache. It then records the
                // page with the path saveBody returned, using the current time as both creation
                // and update time.
                resourceCache.saveHeaders(htmlUrl, headers);
                String path = resourceCache.saveBody(htmlUrl, html);

                OfflineConfig.ResourceConfig resource = new OfflineConfig.ResourceConfig();
                resource.setUrl(htmlUrl);
                resource.setPath(path);
                resource.setCreateTime(System.currentTimeMillis());
                resource.setUpdateTime(System.currentTimeMillis());
                htmlRecord.saveResource(resource);
            }
        } finally {
            // The early return for a null body also passes through here, so every obtained
            // response is closed.
            response.close();
        }
        return html;
    }

    /**
     * Maps each URL to a one-item stream of {url, path} subscribed on the ExecutorHolder
     * scheduler. flatMap subscribes to every such stream, so downloads can overlap off the calling
     * thread. path is null when downloadResource finds nothing, so one failed file leaves the rest
     * of the chain running.
     */
    private io.reactivex.functions.Function<String, io.reactivex.ObservableSource<String[]>> createResourceDownloader() {
        return new io.reactivex.functions.Function<String, io.reactivex.ObservableSource<String[]>>() {
            @Override
            public io.reactivex.ObservableSource<String[]> apply(@io.reactivex.annotations.NonNull final String url) {
                return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<String[]> emitter) {
                        final String resource = downloadResource(url);

                        // always success
                        emitter.onNext(new String[]{url, resource});
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(ExecutorHolder.getScheduler());
            }
        };
    }

    /**
     * Returns an absolute local path for url, or null. A cached file is used without any request
     * when the page came from cache or isFresh reports false. Otherwise the resource is requested:
     * a missing response or a 304 falls back to the cached file, and a 2xx body is saved and the
     * path from saveBody returned. Any other status gives null.
     */
    private String downloadResource(String url) {
        if (cacheHit) {
            File cache = resourceCache.getCacheFile(url);
            String path = cache != null ? cache.getAbsolutePath() : null;
            if (path != null) {
                return path;
            }
        }

        if (!resourceCache.isFresh(url)) {
            File cache = resourceCache.getCacheFile(url);
            String path = cache != null ? cache.getAbsolutePath() : null;
            if (path != null) {
                return path;
            }
        }

        FetchResponse response = httpClient.fetchResource(context, url, null, 8000L);
        if (response == null) {
            File cache = resourceCache.getCacheFile(url);
            String path = cache != null ? cache.getAbsolutePath() : null;
            if (cache == null) {
                Log.e(TAG, "offlineResource error: response error, cache not found.");
            }
            return path;
        }
        try {
            Map<String, List<String>> headers = response.getHeaders();
            if (response.getStatusCode() == 304) {
                File cache = resourceCache.getCacheFile(url);
                String path = cache != null ? cache.getAbsolutePath() : null;
                if (path != null) {
                    // update etag
                    resourceCache.saveHeaders(url, headers);
                } else {
                    Log.e(TAG, "offlineResource error: response 304, cache not found.");
                }
                return path;
            } else if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                byte[] resource = null;
                try {
                    resource = response.getBody();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (resource == null) return null;

                // save etag
                resourceCache.saveHeaders(url, headers);

                return resourceCache.saveBody(url, resource);
            }
        } finally {
            response.close();
        }
        return null;
    }

    /**
     * Reads the cached page bytes, or null when no file is found or reading fails. Before reading,
     * it registers the page path in htmlRecord, so that entry exists even if the read then fails.
     */
    private byte[] readCachedHtml(String url) {
        File cache = resourceCache.findCacheFile(url);
        if (cache == null) {
            return null;
        }

        OfflineConfig.ResourceConfig resource = new OfflineConfig.ResourceConfig();
        resource.setUrl(url);
        resource.setPath(cache.getPath());
        htmlRecord.saveResource(resource);

        FileInputStream is = null;
        try {
            is = new FileInputStream(cache);
            return StreamUtils.readBytes(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Reads the stylesheet at path and collects the absolute URLs of its background images,
     * resolved against baseUrl, the stylesheet's own URL. An unreadable file gives an empty set.
     */
    private static Set<String> parseCssUrls(String baseUrl, String path) {
        Set<String> cssUrls = new HashSet<String>();
        FileInputStream input = null;
        String css = null;
        try {
            input = new FileInputStream(path);
            css = StreamUtils.readToString(input, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (css == null) {
            return cssUrls;
        }

        String regex = "background(?:-image)?:\\s*url\\((.+)\\)";
        Pattern cssUrlPattern = Pattern.compile(regex);
        Matcher urlMatcher = cssUrlPattern.matcher(css);
        while (urlMatcher.find()) {
            String sourceUrl = urlMatcher.group(1);
            if (sourceUrl != null && sourceUrl.length() > 0) {
                String cssUrl = resolveCssUrl(baseUrl, sourceUrl);
                if (cssUrl != null) {
                    cssUrls.add(cssUrl);
                }
            }
        }
        return cssUrls;
    }

    /**
     * Cleans an attribute or CSS value before resolving. Quotes are removed, backslashes become
     * spaces and then every space is removed, so 'a\ b.png' becomes "ab.png". Empty input and
     * data: URIs give null, since inline data has nothing to download.
     */
    private static String resolveCssUrl(String htmlUrl, String tagAttr) {
        final String replaceAll = tagAttr.replaceAll("[\"']", "");
        String attr = replaceAll
                .replace('\\', ' ')
                .replaceAll(" ", "");
        if (TextUtils.isEmpty(tagAttr)) {
            return null;
        } else if (attr.startsWith("data:")) {
            return null;
        } else {
            return resolveUrl(htmlUrl, attr);
        }
    }

    /**
     * Starts one asynchronous offline load of htmlUrl and returns at once; results reach only the
     * listener. cacheHit and htmlRecord are reset here, so each call starts from fresh state.
     */
    public void load(final String htmlUrl, final String[] skipList) {
        this.htmlUrl = htmlUrl;
        cacheHit = false;
        // Captured now for the error handler, which looks for a cached page file there.
        final String cacheDir = CacheFileUtils.getCacheDirectory(context);
        htmlRecord = new OfflineConfig();
        htmlRecord.setHtmlUrl(UrlUtils.normalize(htmlUrl));

        // loadHtml runs on the ExecutorHolder scheduler. Null bytes become an IOException, which
        // skips every later step and goes to the error handler.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<byte[]> emitter) {
                byte[] htmlData = loadHtml(htmlUrl);
                if (htmlData != null) {
                    emitter.onNext(htmlData);
                } else {
                    emitter.onError(new IOException("html null"));
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(ExecutorHolder.getScheduler())
                .flatMap(new io.reactivex.functions.Function<byte[], io.reactivex.ObservableSource<String>>() {
                    @Override
                    public io.reactivex.ObservableSource<String> apply(@io.reactivex.annotations.NonNull byte[] html) {
                        Set<String> resources = parseResources(htmlUrl, html, skipList);
                        return io.reactivex.Observable.fromArray(resources.toArray(new String[]{}));
                    }
                })
                .flatMap(new io.reactivex.functions.Function<String, io.reactivex.ObservableSource<String>>() {
                    @Override
                    public io.reactivex.ObservableSource<String> apply(@io.reactivex.annotations.NonNull final String url) {
                        // Adds the URL to htmlRecord before downloading, so a resource whose
                        // download fails still has an entry carrying only its URL.
                        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<String> emitter) {
                                OfflineConfig.ResourceConfig resource = new OfflineConfig.ResourceConfig();
                                resource.setUrl(url);
                                // These record updates run on the main thread, which keeps all changes to
                                // htmlRecord on one scheduler.
                                htmlRecord.addResource(resource);
                                emitter.onNext(url);
                                emitter.onComplete();
                            }
                        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                    }
                })
                .flatMap(createResourceDownloader())
                .flatMap(new io.reactivex.functions.Function<String[], io.reactivex.ObservableSource<String[]>>() {
                    @Override
                    public io.reactivex.ObservableSource<String[]> apply(@io.reactivex.annotations.NonNull final String[] pair) {
                        String resourceUrl = pair[0];
                        String resourcePath = pair[1];
                        // a stylesheet that failed to download has no file to parse
                        if (resourceUrl.endsWith(".css") && resourcePath != null) {
                            Set<String> cssUrls = parseCssUrls(resourceUrl, resourcePath);
                            if (cssUrls.size() > 0) {
                                // URLs found in the stylesheet go through the same downloader, and
                                // concatWith emits the stylesheet's own pair first. Those URLs
                                // skip this step, so a stylesheet referenced from CSS is
                                // downloaded but not scanned again.
                                io.reactivex.Observable<String[]> others = io.reactivex.Observable
                                        .fromArray(cssUrls.toArray(new String[]{}))
                                        .flatMap(createResourceDownloader());
                                return io.reactivex.Observable.just(pair).concatWith(others);
                            }
                        }
                        return io.reactivex.Observable.just(pair);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<String[], io.reactivex.ObservableSource<String[]>>() {
                    @Override
                    public io.reactivex.ObservableSource<String[]> apply(@io.reactivex.annotations.NonNull final String[] pair) {
                        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String[]>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<String[]> emitter) {
                                final String url = pair[0];
                                final String path = pair[1];
                                // A null path means the download failed, so the entry keeps no
                                // path.
                                if (path != null) {
                                    htmlRecord.updateResource(url, path, System.currentTimeMillis());
                                }
                                emitter.onNext(pair);
                                emitter.onComplete();
                            }
                        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String[]>() {
                    @Override
                    public void accept(String[] strings) {
                        // Pairs need no handling here, because their results are already stored in
                        // htmlRecord.
                        if (strings.length != 2) return;
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Reached when any step fails, most often when no HTML could be obtained;
                        // htmlRecord is not stored on this path. A cached page file still counts
                        // as a successful load and is reported with a null html argument.
                        final String cachePath = CacheFileUtils.findCachedFile(cacheDir, htmlUrl, true);
                        boolean htmlSuccess = cachePath != null;
                        if (htmlSuccess) {
                            if (listener != null) {
                                listener.onLoaded(htmlUrl, null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(htmlUrl);
                            }
                        }
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        // Runs once after every resource has been processed, including those found
                        // in stylesheets. The record is stored before the listener is told.
                        recordStore.record(htmlRecord);
                        if (listener != null) {
                            listener.onLoaded(htmlUrl, null);
                        }
                    }
                });
    }

    /**
     * This loader always passes null as html to onLoaded. onFailed is called only when loading
     * fails and no cached page file is found.
     */
    public interface OfflineCallback {
        void onLoaded(String htmlUrl, String html);

        void onFailed(String htmlUrl);
    }

    /**
     * The only way to attach a listener; build returns the same loader instance on every call.
     */
    public static class OfflineLoaderBuilder {
        private final OfflineHtmlLoader loader;

        public OfflineLoaderBuilder(
                Context context,
                OfflineRecorder recordStore,
                OfflineFetcher httpClient,
                ResourcePathUtils cachePool) {
            loader = new OfflineHtmlLoader(context, recordStore, httpClient, cachePool);
        }

        public OfflineLoaderBuilder setListener(OfflineCallback listener) {
            loader.listener = listener;
            return this;
        }

        public OfflineHtmlLoader build() {
            return loader;
        }
    }
}
