/*
 * Contract for an event reporter: queue events, trigger or delay uploads, switch sending on or
 * off, and receive lifecycle calls.
 */
package app.reporting;

import app.payload.Payload;

public interface EventScheduler {
    void trackEvent(String eventName, Payload payload, boolean flushImmediately);

    void flushNow();

    void resetAndFlush();

    void setEnabled(boolean enabled);

    void onPause();

    void onResume();

    void scheduleFlushDelayed();
}
