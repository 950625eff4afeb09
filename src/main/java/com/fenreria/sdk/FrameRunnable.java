/*
 * Background frame step for AnimatedFrameDrawable. Each run renders one frame into the drawable's
 * buffer, records when the next frame is due, reschedules itself on the drawable's executor and
 * posts main-thread messages through the drawable's handler. A negative delay from the decoder
 * ends the animation.
 */
package com.fenreria.sdk;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

class FrameRunnable extends DrawableTask {

    FrameRunnable(AnimatedFrameDrawable drawable) {
        super(drawable);
    }

    @Override
    public void updateFrame() {
        // The return value is the delay in milliseconds until the following frame; a negative
        // value means there is no next frame.
        long next = drawable.decoder.renderNextFrame(drawable.buffer);
        if (next >= 0) {
            // This is an absolute due time on the uptime clock, e.g. now 5000 plus a 40 ms delay
            // gives 5040.
            drawable.nextFrameTime = SystemClock.uptimeMillis() + next;
            // Schedule the next frame only while the drawable is visible and running
            if (drawable.isVisible() && drawable.running) {
                if (!drawable.scheduleSuppressed) {
                    // Dropping any queued copy first keeps at most one pending run of this task.
                    drawable.executor.remove(this);
                    drawable.scheduledTask = drawable.executor.schedule(this, next, TimeUnit.MILLISECONDS);
                }
            }
            // On the last frame (index 9 of 10 frames), a message whose what is the current loop
            // number is posted for the next frame's due time, and WeakHandler hands it to each
            // LoopListener.
            if (!drawable.listeners.isEmpty() && drawable.getCurrentFrameIndex() == drawable.decoder.getFrameCount() - 1) {
                drawable.handler.sendEmptyMessageAtTime(drawable.getCurrentLoop(), drawable.nextFrameTime);
            }
        } else {
            // Long.MIN_VALUE marks that no frame is pending.
            drawable.nextFrameTime = Long.MIN_VALUE;
            drawable.running = false;
        }
        // Message -1 makes the handler invalidate the drawable
        if (drawable.isVisible() && !drawable.handler.hasMessages(-1)) {
            // A time of 0 is already past, so the invalidate runs on the next main-loop turn; the
            // hasMessages check keeps at most one queued.
            drawable.handler.sendEmptyMessageAtTime(-1, 0);
        }
    }

}
