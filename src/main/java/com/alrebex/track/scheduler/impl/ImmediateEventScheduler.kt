package com.alrebex.track.scheduler.impl

import com.alrebex.track.event.Event
import com.alrebex.track.scheduler.EventScheduler

/**
 * Stores each event and sends it right away.
 */
class ImmediateEventScheduler : EventScheduler() {

    override fun storeEvent(pEvent: Event) {
        // The event reaches the repository before any send is attempted.
        super.storeEvent(pEvent)
        sendEvent(pEvent)
    }
}
