/*
 * Keeps a process-wide registry of listeners keyed by event type and hands each notified event to
 * the listeners registered for that type. Every read and write of the map is serialized by locking
 * the map itself. Delivery then runs on the caller's thread, outside the lock, against a snapshot
 * of that type's list.
 */
package app.eventbus;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {

    /**
     * Guarded by synchronizing on this map, since ArrayMap gives no thread safety of its own.
     */
    final Map<EventType, List<EventListener>> listeners = new ArrayMap<>();

    private static EventBus INSTANCE = null;

    /**
     * Protected, so subclasses and classes in this package can still create buses apart from the
     * shared one.
     */
    protected EventBus() {
    }

    /**
     * Lazily creates the single instance, and the class-level lock keeps two threads from each
     * creating one.
     */
    public static synchronized EventBus getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventBus();
        }
        return INSTANCE;
    }

    public void addListener(EventListener listener, EventType type) {
        // Locks the field, because the local variable declared below shadows it only from its
        // declaration onward.
        synchronized (listeners) {
            List<EventListener> listeners;
            if (!this.listeners.containsKey(type)) {
                listeners = new LinkedList<>();
                this.listeners.put(type, listeners);
            } else {
                listeners = this.listeners.get(type);
            }
            // A listener equal to one already registered for this type is ignored, so registering
            // it twice does not make it receive each event twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clear() {
    }

    public void notifyListeners(EventType type, Object event) {
        final List<EventListener> copyListeners;
        synchronized (listeners) {
            final List<EventListener> listenerList = listeners.get(type);
            // Copying under the lock lets listeners register others during delivery without a
            // concurrent modification; a listener added now first hears the next notification.
            copyListeners = listenerList != null ? new LinkedList<>(listenerList) : null;
        }
        if (copyListeners == null)
            return;

        // An exception from one listener propagates and skips the listeners after it.
        for (EventListener listener : copyListeners) {
            listener.onEvent(type, event);
        }
    }

}
