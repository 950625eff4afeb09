package com.alrebex.track.sender

import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.track.event.Event

/** Sends stored events to where getUrl() points. */
open class EventSender {

    /**
     * The base class only logs.
     */
    open fun send(pEvent: Event, pUrl: String) {
        RXLogUtil.d("send event ${pEvent.getEventName()} to $pUrl")
    }

    /**
     * null when no url is set.
     */
    open fun getUrl(): String? = null
}
