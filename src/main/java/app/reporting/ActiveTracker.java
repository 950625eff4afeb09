package app.reporting;

import app.payload.Payload;

/** The scheduler for the built-in customer id: each event is sent as soon as it is tracked. */
class ActiveTracker extends EventQueue {

    @Override
    public void trackEvent(String eventName, Payload callback, boolean flushImmediately) {
        super.trackEvent(eventName, callback, true);
    }
}
