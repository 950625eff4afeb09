/*
 * Loads one remote image for display. load first looks for a cached file keyed by the URL, and
 * only when none exists does it download the URL into a numbered temporary file, decode it with
 * the supplied ImageDecoder and move the file into DiskCache. The first decoded image is delivered
 * on the main thread to a weakly held ImageView and listener, while an empty result or any error
 * goes to handleError instead. The decoder, target size and application context are fixed at
 * construction; the view and listener are set afterward and must be in place before the result
 * arrives.
 */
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
     * Shared by all requests and changed only under the class lock; it feeds nothing but temporary
     * file names.
     */
    private static int loadCount = 0;

    /**
     * A single thread, so cache moves from concurrent downloads run one at a time.
     */
    private static final ExecutorService loadExecutor
            = Executors.newSingleThreadExecutor();

    private final Context context;
    private final String url;
    private final int width;
    private final int height;
    private final ImageDecoder<T> decoder;
    /**
     * Weak references, so a pending request does not keep the view or listener alive; if either is
     * collected first, its part of the result is silently dropped.
     */
    private WeakReference<ImageView> imageRef;
    private WeakReference<ResultListener<T>> listenerRef;

    public ImageLoadRequest(Context context, String url,
                            int width, int height,
                            ImageDecoder<T> decoder) {
        // Only the application context is kept, so a request that outlives an Activity holds no
        // reference to it.
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.decoder = decoder;
    }

    private io.reactivex.Observable<T> loadFromCache(String url) {

        return io.reactivex.Observable.<File>create(emitter -> ImageLoadRequest.this.emitCachedFile(url, emitter))
                .flatMap(ImageLoadRequest.this::decodeCachedFile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private io.reactivex.ObservableOnSubscribe<T> decodeSource(Context context, File file,
                                                 int desiredW, int desiredH) {
        return new io.reactivex.ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<T> emitter) {
                // A null decode completes the stream with no item, which load treats as a failure.
                T image = decoder.decode(context, file, desiredW, desiredH);
                if (image != null) {
                    emitter.onNext(image);
                }
                emitter.onComplete();
            }
        };
    }

    private io.reactivex.ObservableSource<T> decodeCachedFile(File file) {
        return io.reactivex.Observable.create(decodeSource(context, file, width, height));
    }

    private static io.reactivex.ObservableSource<File> writeResponse(String tmpFile, HttpRequest.HttpResponse<InputStream> response) {
        // Any status other than 200 yields an empty stream, so nothing is written or decoded for
        // that response.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            return io.reactivex.Single.create(AssetDownloader.writeStreamToFile(
                    response.body, tmpFile))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .toObservable();
        } else {
            return io.reactivex.Observable.empty();
        }
    }

    /**
     * Turns a cache-stage error into an empty stream so that concat still moves on to the network
     * stage.
     */
    private static <R> io.reactivex.ObservableSource<R> ignoreError(Throwable e) {
        return io.reactivex.Observable.empty();
    }

    /**
     * Runs on the main thread; on this path the listener gets onSuccess only, with no onFinish
     * call.
     */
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
     * Emits the cached file only if it exists on disk; a miss simply completes, which lets the
     * network stage run.
     */
    private void emitCachedFile(String url, io.reactivex.ObservableEmitter<File> e) {
        DiskCache cache = DiskCache.from(context);
        final String fileName = DiskCache.fileNameFor(url);
        final File cachedFile = new File(cache.getDirectory(), fileName);
        if (cachedFile.exists()) e.onNext(cachedFile);
        e.onComplete();
    }

    /**
     * A cached file with the same byte length is taken to be the same image, so the temporary copy
     * is deleted instead of replacing it.
     */
    private void moveToCache(String tmpPath, DiskCache cache, Object res) {
        File tmpFile = new File(tmpPath);
        if (!tmpFile.exists()) {
            // not create or error occurred
            return;
        }
        File cachedFile = cache.findFile(url);
        if (cachedFile != null && cachedFile.length() == tmpFile.length()) {
            // already cached
            tmpFile.delete();
        } else {
            // move to the cache
            cache.saveFile(url, new File(tmpPath));
        }
    }


    private io.reactivex.Observable<T> loadFromNetwork(String url) {
        final DiskCache cache = DiskCache.from(context);
        final String tmpFile;

        synchronized (ImageLoadRequest.class) {
            // c % 100 keeps the suffix to two digits: the 7th load uses ".07.tmp" and the 123rd
            // uses ".23.tmp". Concurrent downloads of one URL therefore get distinct temporary
            // files, with names repeating every 100 loads.
            final int c = ++loadCount;
            final String tmpMark = String.format(Locale.ENGLISH, ".%02d.tmp", c % 100);
            final String tmpFileName = DiskCache.fileNameFor(url) + tmpMark;
            tmpFile = new File(cache.getDirectory(), tmpFileName).getAbsolutePath();
        }

        return io.reactivex.Single.create(RequestFactory.fetchStream(this.url)) // request the url
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .toObservable()
                .flatMap(response -> writeResponse(tmpFile, response))
                .flatMap(ImageLoadRequest.this::decodeDownloadedFile)
                .observeOn(io.reactivex.schedulers.Schedulers.from(loadExecutor)) // copy to the cache in another thread
                .doOnNext(bitmap -> ImageLoadRequest.this.moveToCache(tmpFile, cache, bitmap))
                // a download that decodes to no image is not kept
                .doOnComplete(() -> new File(tmpFile).delete());
    }

    private io.reactivex.ObservableSource<T> decodeDownloadedFile(File file) {
        return io.reactivex.Observable.create(decodeSource(context, file, width, height));
    }

    /**
     * Runs for a download or decode error, and also when neither stage produced an image, because
     * firstOrError then fails with no element. The listener gets onFinish and never onSuccess.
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
    public Cancellable load() {

        // Cache and network are concatenated then reduced to the first item, so a cache hit stops
        // the network stage and a miss falls through; with no item at all the error path runs.
        io.reactivex.disposables.Disposable d = io.reactivex.Observable.concat(
                // 1. check the cache,
                // 2. request the network
                loadFromCache(url).onErrorResumeNext((io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<T>>) ImageLoadRequest::ignoreError),
                loadFromNetwork(url)
        ).firstOrError()

                // 3. display image
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ImageLoadRequest.this::deliverResult,
                        ImageLoadRequest.this::handleError);

        // 4. return disposable
        return new DisposableCanceller(d);
    }

    /**
     * Must be called before the load result arrives, or the delivery misses this view; the same
     * holds for setResultListener.
     */
    public void setImageView(ImageView imageView) {
        imageRef = new WeakReference<>(imageView);
    }

    public void setResultListener(ResultListener<T> resultListener) {
        listenerRef = new WeakReference<>(resultListener);
    }
}
