// Stand-in for Glide, the image loader that the app bundles under obfuscated names (a = Glide: c(context) the request
// manager, b(url) its request, a(view) the load into a view). Glide's androidx parts aren't served from Maven Central,
// so this loads the image plainly: fetched and decoded off the main thread, set on the view on the main thread.
package com.appsflyer.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class a {

    public static a c(Context context) {
        return new a();
    }

    public Request b(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public void a(ImageView view) {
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
}
