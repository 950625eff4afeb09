package app.reporting;

/** The scheduler EventTracker makes for the built-in customer id: the queue as it is. */
class ActiveTracker extends EventQueue {
}
