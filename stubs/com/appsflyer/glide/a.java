// Stand-in for com.appsflyer.glide.a, the Glide facade of an image library bundled under an obfuscated name: one
// per app, with its byte-array pool and its registry of image-header parsers (EXIF orientation through the
// framework's ExifInterface).
package com.appsflyer.glide;

import android.content.Context;
import android.media.ExifInterface;

import com.appsflyer.glide.load.j_2;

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
