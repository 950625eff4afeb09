/*
 * Downloads a URL into a disk cache once, however many callers ask for it, and reports the result
 * to every callback registered for that URL. download records the callback in callbacksByUrl. Only
 * the first request for a URL calls downloadAsset; later requests for the same URL just join the
 * callback list. downloadAsset answers from DiskCache when the file is already there. Otherwise it
 * fetches on the RxJava io scheduler, streams the body into a ".tmp" file, hands that file to the
 * cache and delivers on the main thread. notifySuccess and notifyError call each callback and then
 * drop the URL's entry, which ends the in-flight state that isDownloading reports.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.webkit.URLUtil;

import com.fenreria.sdk.core.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetDownloader {

    private static final String TAG = "v";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AssetDownloader instance;
    /**
     * Keyed by the exact URL string given to download. A present key means a download is in
     * flight, and its list is null when the first request came without a callback.
     */
    private final Map<String, List<DownloadCallback>> callbacksByUrl = new HashMap<String, List<DownloadCallback>>();

    private AssetDownloader() {
    }

    /**
     * Copies ins to a file at path in 8 KB chunks and emits that File once the copy finishes. Both
     * streams are closed on every exit, so the caller's stream is consumed and closed here. If the
     * subscriber disposes mid-copy, the loop stops between chunks, nothing is emitted and the
     * partly written file stays at path.
     */
    public static io.reactivex.SingleOnSubscribe<File> writeStreamToFile(
            final InputStream ins, final String path) {
        return new io.reactivex.SingleOnSubscribe<File>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.SingleEmitter<File> emitter) {
                OutputStream output = null;
                final File file = new File(path);
                try {
                    output = new FileOutputStream(file);
                    // Read bytes
                    byte[] buffer = new byte[8192];
                    int length;
                    while (!emitter.isDisposed() && (length = ins.read(buffer)) != -1) {
                        // Write bytes
                        output.write(buffer, 0, length);
                    }
                    output.flush();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(file);
                    }
                } catch (Exception ex) {
                    // A disposed emitter can no longer deliver the failure, so it is only printed.
                    if (!emitter.isDisposed()) {
                        emitter.onError(ex);
                    } else {
                        ex.printStackTrace();
                    }
                } finally {
                    try {
                        ins.close();
                    } catch (Exception ex2) {
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ex2) {
                        }
                    }
                }
            }
        };
    }

    private void downloadAsset(
            Context context,
            final String url) {
        // Steps run in order: cache lookup, scheme check, then network download. The first two
        // report synchronously, before download returns.
        final DiskCache cache = DiskCache.from(context);

        // check cache
        final File cacheFile = cache.findFile(url);
        if (cacheFile != null) {
            notifySuccess(url, cacheFile.getAbsolutePath());
            return;
        }

        // isNetworkUrl accepts only http and https, while download only required isValidUrl. A
        // file: URL, for example, passes download but is reported as an error here.
        if (!URLUtil.isNetworkUrl(url)) {
            LogUtils.log(TAG, "invalid url: " + url);
            notifyError(url);
            return;
        }

        // The body is written under a temporary name in the cache directory, so a partial download
        // never sits under the final cache name, and the error handler deletes it. If fileNameFor
        // returns "abc", the temporary file is "abc.tmp".
        final String tmpKey = DiskCache.fileNameFor(url) + ".tmp";
        final String tmpPath = new File(cache.getDirectory(), tmpKey).getAbsolutePath();

        // download files.
        io.reactivex.Single.create(RequestFactory.fetchStream(url))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<HttpRequest.HttpResponse<InputStream>, io.reactivex.SingleSource<File>>() {
                    @Override
                    public io.reactivex.SingleSource<File> apply(@io.reactivex.annotations.NonNull HttpRequest.HttpResponse<InputStream> response) {
                        int resultCode = response.statusCode;
                        // Only status 200 is written to disk. Any other code, such as 304 or 404,
                        // becomes an error, which removes the temporary file and calls
                        // notifyError.
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            return io.reactivex.Single.create(writeStreamToFile(response.body, tmpPath))
                                    .map(new io.reactivex.functions.Function<File, File>() {
                                        @Override
                                        public File apply(File file) {
                                            return storeAsset(cache, url, file);
                                        }
                                    })
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                        } else {
                            return io.reactivex.Single.<File>error(new Throwable(""));
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // The File from storeAsset is checked on disk, so a missing file is
                        // reported through onError instead of as a path.
                        if (file.exists()) {
                            notifySuccess(url, file.getAbsolutePath());
                        } else {
                            notifyError(url);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures from the request, the copy or storeAsset all arrive here.
                        final File tmpFile = new File(tmpPath);
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                        notifyError(url);
                    }
                });
    }

    private static File storeAsset(DiskCache cache, String url, File file) {
        return cache.saveFile(url, file);
    }

    /**
     * Callbacks run in registration order. The lists are CopyOnWriteArrayList, so a callback may
     * call removeCallback during this loop without breaking the iteration. Removing the key
     * afterwards lets the next download of this URL start a fresh request.
     */
    private void notifySuccess(String key, String path) {
        final List<DownloadCallback> callbacks = callbacksByUrl.get(key);
        if (callbacks != null) {
            for (DownloadCallback callback : callbacks) {
                callback.onSuccess(key, path);
            }
        }
        callbacksByUrl.remove(key);
    }

    public static AssetDownloader getInstance() {
        if (instance == null) {
            instance = new AssetDownloader();
        }
        return instance;
    }

    private void notifyError(String key) {
        final List<DownloadCallback> callbacks = callbacksByUrl.get(key);
        if (callbacks != null) {
            for (DownloadCallback callback : callbacks) {
                callback.onError(key);
            }
        }
        callbacksByUrl.remove(key);
    }

    /**
     * start downloading sspAdvert
     *
     * @param urlString this url string used as cache key.
     */
    public void download(Context context, String urlString, DownloadCallback callback) {
        // A null or invalid URL is ignored, and the callback is never called.
        if (urlString == null || !URLUtil.isValidUrl(urlString)) {
            return;
        }

        // A present key means this URL is already being fetched, so the callback only joins the
        // existing request. The same callback object is not added twice.
        if (callbacksByUrl.containsKey(urlString)) {
            if (callback != null) {
                List<DownloadCallback> callbacks = callbacksByUrl.get(urlString);
                // The list is null when the in-flight request was started with a null callback.
                if (callbacks == null) {
                    callbacks = new CopyOnWriteArrayList<DownloadCallback>();
                }
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
                callbacksByUrl.put(urlString, callbacks);
            }
        } else {
            List<DownloadCallback> callbacks = null;
            if (callback != null) {
                callbacks = new CopyOnWriteArrayList<DownloadCallback>();
                callbacks.add(callback);
            }
            // The key must be stored before downloadAsset runs, because a cache hit notifies
            // synchronously; notifySuccess then reads this list and removes the key before
            // download returns. Storing a null list still marks the URL as in flight.
            callbacksByUrl.put(urlString, callbacks);
            downloadAsset(context, urlString);
        }
    }

    /**
     * Only detaches the callback. The key stays, so the download continues, isDownloading stays
     * true and the remaining callbacks are still notified.
     */
    public void removeCallback(String urlString, DownloadCallback callback) {
        if (urlString == null || !URLUtil.isValidUrl(urlString)) {
            return;
        }
        if (!callbacksByUrl.containsKey(urlString)) {
            return;
        }
        final List<DownloadCallback> callbacks = callbacksByUrl.get(urlString);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * True from the moment download registers the URL until notifySuccess or notifyError removes
     * it. A cache hit clears it before download returns.
     */
    public boolean isDownloading(String urlString) {
        if (urlString == null) {
            return false;
        }
        return callbacksByUrl.containsKey(urlString);
    }

    /**
     * Both methods receive the URL string used as the key in download. onSuccess also gets the
     * absolute path of the resulting file.
     */
    public interface DownloadCallback {
        void onError(String url);

        void onSuccess(String url, String path);
    }
}
