package com.fenreria.sdk;

/**
 * Told when an animated image has played a loop.
 */
interface LoopListener {
    void onLoopFinished(int loopNumber);
}
