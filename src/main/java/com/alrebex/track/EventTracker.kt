package com.alrebex.track

import com.alrebex.RXSDK
import com.alrebex.tools.ReportParams
import com.alrebex.track.event.Event
import com.alrebex.track.scheduler.impl.ImmediateEventScheduler
import com.alrebex.track.sender.impl.HttpEventSender

/**
 * The SDK's event tracker: each event gets the common device and app params, is stored, and is
 * sent to the analytics server at once.
 */
class EventTracker private constructor() {

    /**
     * Stored events go straight to HTTP sending, with no batching.
     */
    private val scheduler = ImmediateEventScheduler().apply { setSender(HttpEventSender()) }

    /** The event's request (params["request_id"]) goes out as its re_id. */
    fun track(eventName: String, params: Map<String, Any?>) {
        // A missing or null request_id goes out as an empty re_id.
        val reId = params["request_id"]?.toString() ?: ""
        scheduler.storeEvent(Event.createEvent(eventName, RXSDK.getRXUid(), reId, ReportParams.buildBaseParams(), params))
    }

    companion object {
        /**
         * Built once, on first use, under lazy's default lock.
         */
        private val tracker by lazy { EventTracker() }

        @JvmStatic
        fun getInstance(): EventTracker = tracker
    }
}
