/*
 * Base scheduler: storeEvent saves each event to EventRepository, and subclasses call sendEvent to
 * post it through the sender given to setSender, if any.
 */
package com.alrebex.track.scheduler

import com.alrebex.track.cache.repository.EventRepository
import com.alrebex.track.event.Event
import com.alrebex.track.sender.EventSender

open class EventScheduler {

    private var sender: EventSender? = null

    fun setSender(pSender: EventSender) {
        this.sender = pSender
    }

    open fun storeEvent(pEvent: Event) {
        EventRepository.insertEvent(pEvent)
    }

    protected fun sendEvent(pEvent: Event) {
        sender?.let {
            it.send(pEvent, it.getUrl() ?: "")
        }
    }
}
