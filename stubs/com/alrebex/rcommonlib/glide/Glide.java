// Stand-in for Glide, the image loader that the RX SDK bundles under renamed names (Glide, RequestManager,
// RequestBuilder): loads a picture from a URL into an ImageView, over HttpURLConnection and BitmapFactory, off the
// main thread, and tells the request's listener on the main thread. Only the members the SDK calls.
package com.alrebex.rcommonlib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alrebex.rcommonlib.glide.load.DataSource;
import com.alrebex.rcommonlib.glide.load.HttpException;
import com.alrebex.rcommonlib.glide.load.engine.GlideException;
import com.alrebex.rcommonlib.glide.request.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Glide {

    private static final ExecutorService LOADS = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-load");
        thread.setDaemon(true);
        return thread;
    });

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static final class RequestManager {
        private final Context context;

        RequestManager(Context context) {
            this.context = context;
        }

        public RequestBuilder load(String url) {
            return new RequestBuilder(context, url);
        }
    }

    public static final class RequestBuilder {
        private final Context context;
        private final String url;
        private int timeoutMs = 2500;
        private RequestListener<Drawable> listener;

        RequestBuilder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public RequestBuilder timeout(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public RequestBuilder listener(RequestListener<Drawable> listener) {
            this.listener = listener;
            return this;
        }

        /** The drawable goes into the view unless the listener says it has handled the answer (returns true). */
        public void into(ImageView view) {
            Handler main = new Handler(Looper.getMainLooper());
            // Nothing is cached or cancelled here. Unlike Glide, a second into() on the same view
            // does not clear the first load, so the load that finishes later wins.
            LOADS.execute(() -> {
                try {
                    Drawable drawable = new BitmapDrawable(context.getResources(), fetch());
                    main.post(() -> {
                        if (listener == null || !listener.onResourceReady(drawable, url, null, DataSource.REMOTE, true)) {
                            view.setImageDrawable(drawable);
                        }
                    });
                } catch (Exception e) {
                    GlideException failure = new GlideException("Failed to load resource", e);
                    main.post(() -> {
                        if (listener != null) {
                            listener.onLoadFailed(failure, url, null, true);
                        }
                    });
                }
            });
        }

        private Bitmap fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new HttpException(connection.getResponseMessage(), code);
                }
                try (InputStream in = connection.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        throw new IOException("Not an image: " + url);
                    }
                    return bitmap;
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
