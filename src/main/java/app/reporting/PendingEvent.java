/*
 * One queued event: its name, payload and creation time in seconds, plus upload state that
 * changes, where an id of 0 means not yet numbered.
 */
package app.reporting;

import app.payload.Payload;

class PendingEvent {
    private final String eventName;
    private final Payload payload;
    /**
     * Stays 0 until sendEvents assigns the next sequence id, and is set back to 0 when an upload
     * fails.
     */
    private long id = 0;
    private int attempts = 0;
    /**
     * Fixed at construction, so a retried event keeps its original creation time.
     */
    private final int createdAt = AppUtils.currentTimeSeconds();

    PendingEvent(String eventName, Payload payload) {
        this.eventName = eventName;
        this.payload = payload;
    }

    long getId() {
        return id;
    }

    int getCreatedAt() {
        return createdAt;
    }

    String getEventName() {
        return eventName;
    }

    Payload getPayload() {
        return payload;
    }

    public int getAttempts() {
        return attempts;
    }

    void setId(long id) {
        this.id = id;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }
}
