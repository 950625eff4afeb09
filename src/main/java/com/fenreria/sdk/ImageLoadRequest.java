package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Represents a picture load request, include download & display
 *
 * @param <T> the decoded image type
 */
final class ImageLoadRequest<T> {

    /**
     * Shared counter for temp file suffixes; only touched under the class lock.
     */
    private static int loadCount = 0;

    /**
     * One thread for all cache moves, so moves from different requests never run concurrently.
     */
    private static final ExecutorService loadExecutor
            = Executors.newSingleThreadExecutor();

    private final Context context;
    private final String url;
    private final int width;
    private final int height;
    private final ImageDecoder2<T> decoder;
    /**
     * Weak references let the view and listener be collected; results are dropped silently if they
     * are.
     */
    private WeakReference<ImageView> imageRef;
    private WeakReference<ResultListener<T>> listenerRef;

    public ImageLoadRequest(Context context, String url,
                            int width, int height,
                            ImageDecoder2<T> decoder) {
        // Application context avoids holding an Activity alive during async work.
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.decoder = decoder;
    }

    private b9.b0_2<T> loadFromCache(String url) {

        return b9.b0_2.a(emitter -> ImageLoadRequest.this.emitCachedFile(url, emitter))
                .o(ImageLoadRequest.this::decodeCachedFile)
                .c(ea.b.b());
    }

    private b9.e0_2<T> decodeSource(Context context, File file,
                                                 int desiredW, int desiredH) {
        // Emits nothing if decoding returns null, so a failed decode completes empty rather than
        // erroring.
        return new b9.e0_2<T>() {
            @Override
            public void subscribe(@f9.f_2 b9.d0_2<T> emitter) {
                T image = decoder.decode(context, file, desiredW, desiredH);
                if (image != null) {
                    emitter.onNext(image);
                }
                emitter.onComplete();
            }
        };
    }

    private b9.g0_2 decodeCachedFile(File file) {
        return b9.b0_2.a(decodeSource(context, file, width, height));
    }

    private static b9.g0_2 writeResponse(String tmpFile, HttpRequest.HttpResponse response) {
        // Only HTTP 200 is written to disk; any other status completes empty.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            return b9.k0_2.a(AssetDownloader.writeStreamToFile(
                    (InputStream) response.stream, tmpFile))
                    .b(ea.b.b())
                    .q();
        } else {
            return b9.b0_2.O();
        }
    }

    /**
     * Turns a cache failure into an empty result so loading continues from the network.
     */
    private static b9.g0_2 ignoreError(Throwable e) {
        return b9.b0_2.O();
    }

    private void deliverResult(T bitmap) {
        // set the image view
        if (imageRef != null) {
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                decoder.display(imageView, bitmap);
            }
        }

        // notify the listener
        if (listenerRef != null) {
            ResultListener<T> listener = listenerRef.get();
            if (listener != null) {
                listener.onSuccess(bitmap);
            }
        }
    }

    /**
     * Emits the cached file only if it exists, otherwise completes empty.
     */
    private void emitCachedFile(String url, b9.d0_2 e) {
        DiskCache cache = DiskCache.get(context);
        final String fileName = DiskCache.toFileName(url);
        final File cachedFile = new File(cache.getDirectory(), fileName);
        if (cachedFile.exists()) e.onNext(cachedFile);
        e.onComplete();
    }

    /**
     * Skipped if the download produced no temp file; an equal-length cached copy counts as already
     * cached and the temp file is dropped.
     */
    private void moveToCache(String tmpFile, DiskCache cache, Object res) {
        File tmpFile0 = new File(tmpFile);
        if (!tmpFile0.exists()) {
            // not create or error occurred
            return;
        }
        File cachedFile = cache.getFile(url);
        if (cachedFile != null && cachedFile.length() == tmpFile0.length()) {
            // already cached
            tmpFile0.delete();
        } else {
            // move to the cache
            cache.put(url, new File(tmpFile));
        }
    }


    private b9.b0_2<T> loadFromNetwork(String url) {
        final DiskCache cache = DiskCache.get(context);
        final String tmpFile;

        // The counter wraps modulo 100, e.g. load 7 and load 107 both use ".07.tmp"; concurrent
        // loads of one url are distinguished only within that range.
        synchronized (ImageLoadRequest.class) {
            final int c = ++loadCount;
            final String tmpMark = String.format(Locale.ENGLISH, ".%02d.tmp", c % 100);
            final String tmpFileName = DiskCache.toFileName(url) + tmpMark;
            tmpFile = new File(cache.getDirectory(), tmpFileName).getAbsolutePath();
        }

        // Fetches this.url, not the parameter, which is the same value from load().
        return b9.k0_2.a(HttpRequests.fetchStream(this.url)) // request the url
                .b(ea.b.b())
                .q()
                .o(response -> writeResponse(tmpFile, response))
                .o(ImageLoadRequest.this::decodeDownloadedFile)
                .a(ea.b.a(loadExecutor)) // copy to the cache in another thread
                .f(bitmap -> ImageLoadRequest.this.moveToCache(tmpFile, cache, bitmap));
    }

    private b9.g0_2 decodeDownloadedFile(File file) {
        return b9.b0_2.a(decodeSource(context, file, width, height));
    }

    /**
     * Listener gets onFinish, not an error callback, and only if it is still reachable.
     */
    private void handleError(Throwable ex) {
        ex.printStackTrace();

        if (listenerRef != null) {
            ResultListener<T> listener = listenerRef.get();
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    /**
     * Load request
     */
    public Disposable load() {

        // Cache and network are concatenated then reduced to the first item, so a cache hit stops
        // the network stage and a miss falls through.
        g9.c d = b9.b0_2.a(
                // 1. check the cache,
                // 2. request the network
                loadFromCache(url).v(ImageLoadRequest::ignoreError),
                loadFromNetwork(url)
        ).p()

                // 3. display image
                .a(e9.a.a())
                .a(ImageLoadRequest.this::deliverResult,
                        ImageLoadRequest.this::handleError);

        // 4. return disposable
        return new DisposableCanceller(d);
    }

    public void setImageView(ImageView imageView) {
        imageRef = new WeakReference<>(imageView);
    }

    public void setResultListener(ResultListener<T> resultListener) {
        listenerRef = new WeakReference<>(resultListener);
    }
}
