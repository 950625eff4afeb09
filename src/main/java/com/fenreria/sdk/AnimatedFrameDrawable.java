package com.fenreria.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * An image that plays frames: its decoder renders the next frame into the buffer on the render executor
 * (FrameRunnable), and the main thread draws the buffer (WeakHandler).
 */
abstract class AnimatedFrameDrawable extends android.graphics.drawable.Drawable {

    /** Renders frame after frame; renderNextFrame answers the next frame's delay in ms, or below 0 at the end. */
    interface FrameDecoder {
        long renderNextFrame(Bitmap buffer);

        int getFrameCount();

        int getFrameIndex();

        int getLoop();
    }

    final FrameDecoder decoder;
    final Bitmap buffer;
    /**
     * A shared scheduler, so all animated images render on the same executor.
     */
    final ScheduledThreadPoolExecutor executor = DiscardingScheduler.getInstance();
    /**
     * Copy-on-write, so listeners can be added while the render thread iterates.
     */
    final Collection<LoopListener> listeners = new CopyOnWriteArrayList<>();
    final Handler handler = new WeakHandler(this);
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * volatile: written on the render thread and read on the main thread.
     */
    volatile long nextFrameTime;
    volatile boolean running;
    volatile boolean scheduleSuppressed;
    ScheduledFuture<?> scheduledTask;

    /**
     * The buffer is fixed at width × height ARGB_8888, 4 bytes per pixel: 200 × 100 takes 80000
     * bytes. Both sizes must be above 0.
     */
    AnimatedFrameDrawable(FrameDecoder decoder, int width, int height) {
        this.decoder = decoder;
        this.buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void start() {
        running = true;
        // The first frame is rendered with no delay.
        scheduledTask = executor.schedule(new FrameRunnable(this), 0, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    int getCurrentFrameIndex() {
        return decoder.getFrameIndex();
    }

    int getCurrentLoop() {
        return decoder.getLoop();
    }

    @Override
    public void draw(Canvas canvas) {
        // Stretches the last rendered frame to the bounds.
        canvas.drawBitmap(buffer, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return buffer.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return buffer.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Frames are erased to transparent before drawing, so they may have transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
