/*
 * Callback that receives the type and payload of each event the bus delivers to it.
 */
package app.eventbus;

public interface EventListener {
    void onEvent(EventType t, Object e);
}
