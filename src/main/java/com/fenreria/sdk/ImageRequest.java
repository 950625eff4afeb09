package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image load being set up: its URL and size (0 = as the file is), then into() starts it.
 */
public class ImageRequest<T> {
    private final Context context;
    private final ImageDecoder<T> decoder;
    /**
     * Width and height stay 0 unless set, which loads at the file's own size.
     */
    private int width;
    private int height;
    private String url;

    public ImageRequest(Context context, ImageDecoder<T> decoder) {
        this.context = context;
        this.decoder = decoder;
    }

    public ImageRequest<T> width(int width) {
        this.width = width;
        return this;
    }

    public ImageRequest<T> height(int height) {
        this.height = height;
        return this;
    }

    public ImageRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    /** Shows the image in the view and hands it to the listener (either may be null; both are held weakly). */
    public Cancellable into(ImageView imageView, ResultListener<T> listener) {
        // Each into() builds a new load from the current settings.
        ImageLoadRequest<T> request = new ImageLoadRequest<>(context, url, width, height, decoder);
        request.setImageView(imageView);
        request.setResultListener(listener);
        return request.load();
    }
}
