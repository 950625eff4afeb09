package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Decodes a downloaded image file and shows the result in a view.
 */
interface ImageDecoder<T> {
    void display(ImageView imageView, T image);

    /**
     * width and height are the requested size; 0 means the file's own size.
     */
    T decode(Context context, File file, int width, int height);
}
