package app.reporting;

import app.payload.Payload;

class PendingEvent {
    private final String eventName;
    private final Payload callback;
    private long id = 0;
    private int attempts = 0;
    private final int buildNumber = AppUtils.currentTimeSeconds();

    PendingEvent(String eventName, Payload callback) {
        this.eventName = eventName;
        this.callback = callback;
    }

    long getId() {
        return id;
    }

    int getBuildNumber() {
        return buildNumber;
    }

    String getEventName() {
        return eventName;
    }

    Payload getCallback() {
        return callback;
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
