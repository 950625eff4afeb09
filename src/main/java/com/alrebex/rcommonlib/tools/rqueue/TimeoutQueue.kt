package com.alrebex.rcommonlib.tools.rqueue

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Timeouts under a tag (the SDK uses the unit id): timer().schedule(ms) { tag, ms -> } calls back once
 * after the delay unless cancel() comes first. One queue per tag.
 */
class TimeoutQueue private constructor(private val tag: String) {

    /**
     * Each live timeout's future, so cancel() can reach it; fired and cancelled ones are pruned at
     * the next schedule.
     */
    private val pending = CopyOnWriteArrayList<ScheduledFuture<*>>()

    fun timer(): Timer = Timer()

    /** Stops every timeout scheduled and not yet fired. */
    fun cancel() {
        pending.forEach { it.cancel(false) }
    }

    /** Forgets the timeouts scheduled so far. */
    fun clear() {
        pending.clear()
    }

    inner class Timer {
        fun schedule(delayMs: Long, callback: (String, Long) -> Unit) {
            // Fired and cancelled futures both count as done, so the list only grows by what is
            // still pending.
            pending.removeAll { it.isDone }
            pending.add(scheduler.schedule({ callback(tag, delayMs) }, delayMs, TimeUnit.MILLISECONDS))
        }
    }

    companion object {
        /**
         * One daemon thread serves every queue: callbacks run one at a time, off the main thread,
         * and never keep the process alive.
         */
        private val scheduler = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "rx-timeout").apply { isDaemon = true }
        }
        private val queues = ConcurrentHashMap<String, TimeoutQueue>()

        /**
         * One queue per tag, kept for the life of the process.
         */
        fun getQueue(tag: String): TimeoutQueue = queues.getOrPut(tag) { TimeoutQueue(tag) }
    }
}
