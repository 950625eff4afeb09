package app.eventbus;

/** What the bus carries: the socket's open, close, failure and messages, and what the retry scheduler listens to. */
public enum EventType {
    /**
     * Append new constants last if anything keys on ordinal().
     */
    OPENED,
    CLOSED,
    FAILED,
    MESSAGE_RECEIVED,
    NETWORK_CHANGED,
    STATE_CHANGED,
    CONNECTION_CHECK,
    IDLE
}
