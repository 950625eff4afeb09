/*
 * Creates a new BitmapRequestFactory bound to the given context on every call.
 */
package com.fenreria.sdk;

import android.content.Context;

public class AdLoaderFactory {
    public static BitmapRequestFactory create(Context context) {
        return new BitmapRequestFactory(context);
    }
}
