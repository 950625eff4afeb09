package com.fenreria.sdk;

/**
 * A render step of an animated drawable, run on its executor.
 */
abstract class DrawableTask implements Runnable {
    final AnimatedFrameDrawable drawable;

    DrawableTask(AnimatedFrameDrawable drawable) {
        this.drawable = drawable;
    }

    abstract void updateFrame();

    @Override
    public void run() {
        // A failing frame is only logged, so one bad step never propagates out of run() to the
        // executor.
        try {
            updateFrame();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
