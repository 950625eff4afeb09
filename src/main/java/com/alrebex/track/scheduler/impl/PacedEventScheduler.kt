/*
 * Keeps events in EventRepository and sends them in batches: a flush runs when the stored count
 * reaches countLimit or when timePacing ticks pass. Each flush resets the tick counter and lowers
 * the count by the number of events it sent.
 */
package com.alrebex.track.scheduler.impl

import com.alrebex.track.cache.repository.EventRepository
import com.alrebex.track.event.Event
import com.alrebex.track.scheduler.EventScheduler
import com.alrebex.track.utils.Ticker
import java.util.concurrent.atomic.AtomicInteger

internal class PacedEventScheduler(private val timePacing: Int = -1, private val countLimit: Int = -1) :
    EventScheduler() {

    private var tickCount = 0
    private val count = AtomicInteger(0)
    private val ticker = Ticker(object : Ticker.TickListener {
        override fun onTick() {
            tickCount++
            if (tickCount == timePacing) {
                flushEvents()
            }
        }
    })

    init {
        if (timePacing > 0) ticker.start()
    }

    override fun storeEvent(pEvent: Event) {
        super.storeEvent(pEvent)
        // With the default countLimit of -1 this check always passes, so every store flushes.
        if (count.incrementAndGet() >= countLimit) flushEvents()
    }

    @Synchronized fun flushEvents(pNum: Int = -1) {
        tickCount = 0
        val evtList = if (pNum <= 0) EventRepository.getAllEvents() else EventRepository.getEvent(pNum)
        count.addAndGet(-evtList.size)
        evtList.forEach { sendEvent(it) }
    }
}
