package com.alrebex.track.utils

import java.util.Timer
import kotlin.concurrent.fixedRateTimer

/** Calls its listener once a second, on its own thread, from start() on. */
class Ticker(private val listener: TickListener) {

    interface TickListener {
        fun onTick()
    }

    /**
     * Stays null until start(). It is never cleared, so the timer runs once started.
     */
    private var timer: Timer? = null

    /**
     * Synchronized so two threads calling start() together still create only one timer.
     */
    @Synchronized
    fun start() {
        // A daemon timer, so it never keeps the JVM alive. The first tick comes after 1000 ms,
        // then one every 1000 ms at a fixed rate.
        if (timer == null) timer = fixedRateTimer("rx-ticker", true, 1000L, 1000L) { listener.onTick() }
    }
}
