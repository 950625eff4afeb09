/*
 * Builds image requests that decode a downloaded file into either a Bitmap or a Drawable, each
 * paired with a decoder that also puts the result into an ImageView. The Drawable path sniffs the
 * file header: GIF data becomes an animated drawable that is started on display, and anything else
 * becomes a scaled BitmapDrawable. Width and height are copied into each new request at the moment
 * it is created.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapRequestFactory {
    private final Context context;
    /**
     * These stay at the int default of 0 within this class, and each request receives them once,
     * when it is created.
     */
    private int width;
    private int height;

    public BitmapRequestFactory(Context context) {
        this.context = context;
    }

    public ImageRequest<Bitmap> asBitmap() {
        return new ImageRequest<Bitmap>(context, new BitmapDecoder()).width(width).height(height);
    }

    public ImageRequest<Drawable> asDrawable() {
        return new ImageRequest<Drawable>(context, new DrawableDecoder()).width(width).height(height);
    }

    /**
     * Goes through the Drawable path, so urls loaded this way get GIF detection.
     */
    public ImageRequest<Drawable> load(String url) {
        return asDrawable().url(url);
    }

    private static class BitmapDecoder implements ImageDecoder<Bitmap> {

        @Override
        public void display(ImageView imageView, Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public Bitmap decode(Context context, File file, int width, int height) {
            // Decoding goes through a file Uri so the shared helper can scale the image to the
            // requested width and height.
            Uri uri = Uri.fromFile(file);
            return BitmapDecodeUtils.decodeBitmap(context, uri, width, height);
        }
    }

    private static class DrawableDecoder implements ImageDecoder<Drawable> {
        @Override
        public void display(ImageView imageView, Drawable drawable) {
            imageView.setImageDrawable(drawable);
            // A GIF drawable only animates after start(), so it is started once it is attached to
            // the view.
            if (drawable instanceof AnimatedGifDrawable) {
                AnimatedGifDrawable gifDrawable = (AnimatedGifDrawable) drawable;
                gifDrawable.start();
            }
        }

        @Override
        public Drawable decode(Context context, File file, int width, int height) {
            // GIF files skip bitmap scaling entirely, and a failed GIF parse returns null instead
            // of falling back to the bitmap decoder.
            if (isGif(file)) {
                try {
                    return new AnimatedGifDrawable(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            Uri uri = Uri.fromFile(file);
            Bitmap bitmap = BitmapDecodeUtils.decodeBitmap(context, uri, width, height);
            if (bitmap != null)
                return new BitmapDrawable(context.getResources(), bitmap);
            return null;
        }

        /**
         * Reads up to ten header bytes; a read error, or a file shorter than ten bytes, counts as
         * not a GIF.
         */
        private static boolean isGif(File file) {
            byte[] bytes = new byte[10];
            FileInputStream fis = null;
            int length = -1;
            try {
                fis = new FileInputStream(file);
                length = fis.read(bytes);
                fis.close();
            } catch (Exception e) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return false;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the first three bytes are compared, against the ASCII letters G, I, F, and only
            // when the full ten-byte read succeeded.
            if (length == 10 && (char) bytes[0] == 'G'
                    && (char) bytes[1] == 'I'
                    && (char) bytes[2] == 'F') {
                return true;
            }
            return false;
        }
    }
}
