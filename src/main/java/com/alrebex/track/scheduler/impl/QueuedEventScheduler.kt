/*
 * Saves each event, then queues it for one background thread started at construction, which sends
 * queued events one by one in arrival order.
 */
package com.alrebex.track.scheduler.impl

import com.alrebex.track.event.Event
import com.alrebex.track.scheduler.EventScheduler
import java.util.concurrent.LinkedBlockingDeque

internal class QueuedEventScheduler : EventScheduler() {

    private val queue by lazy { LinkedBlockingDeque<Event>() }

    init {
        Thread {
            consumeQueue()
        }.start()
    }

    override fun storeEvent(pEvent: Event) {
        super.storeEvent(pEvent)
        queue.put(pEvent)
    }

    private fun consumeQueue() {
        while (true) {
            try {
                sendEvent(queue.take())
            } catch (ex: InterruptedException) {
                break
            }
        }
    }
}
