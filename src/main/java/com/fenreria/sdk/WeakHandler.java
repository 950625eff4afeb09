/*
 * Main-thread handler that receives frame messages for an AnimatedFrameDrawable while holding it
 * only weakly, so queued messages do not keep a discarded drawable alive. Messages that arrive
 * after the drawable is collected are dropped.
 */
package com.fenreria.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

class WeakHandler extends Handler {
    private final WeakReference<AnimatedFrameDrawable> reference;

    WeakHandler(AnimatedFrameDrawable drawable) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(drawable);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        AnimatedFrameDrawable drawable = reference.get();
        if (drawable == null) {
            return;
        }
        if (msg.what == -1) {
            drawable.invalidateSelf();
        } else {
            // Any other what value is a loop count and is passed to each registered LoopListener.
            for (LoopListener callback : drawable.listeners) {
                callback.onLoopFinished(msg.what);
            }
        }
    }
}
