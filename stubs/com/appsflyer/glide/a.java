// Stand-in for com.appsflyer.glide.a, the Glide facade of an image library bundled under an obfuscated name: one
// per app, with its byte-array pool and its registry of image-header parsers (EXIF orientation through the
// framework's ExifInterface). The promo banner's load of an image URL into a view (c(context).b(url).a(view)) is done
// plainly: Glide's androidx parts aren't on Maven Central, so the image is fetched and decoded off the main thread and
// set on the view on the main thread.
package com.appsflyer.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.appsflyer.glide.load.j_2;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import app.pool.BufferPool;

public final class a {
    private static a glide;
    private final BufferPool arrayPool = new BufferPool() {
    };
    private final Registry registry = new Registry();

    /** get */
    public static synchronized a d(Context context) {
        if (glide == null) {
            glide = new a();
        }
        return glide;
    }

    /** with: the request manager */
    public static a c(Context context) {
        return d(context);
    }

    /** load: a request for the image at the URL */
    public Request b(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        /** into */
        public void a(ImageView view) {
            // Every load is a new thread with no cache and no cancelling. Glide's into() cancels
            // the view's earlier request, but here a slower older load can replace a newer image.
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    view.post(() -> view.setImageBitmap(bitmap));
                } catch (Exception e) {
                    // no image: the view stays empty
                }
            }).start();
        }
    }

    /** getArrayPool */
    public BufferPool g() {
        return arrayPool;
    }

    /** getRegistry */
    public Registry c() {
        return registry;
    }

    public static final class Registry {
        private final List<j_2> parsers = Collections.singletonList((is, pool) -> {
            int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            return orientation == ExifInterface.ORIENTATION_UNDEFINED ? -1 : orientation;
        });

        /** getImageHeaderParsers */
        public List<j_2> a() {
            return parsers;
        }
    }
}
