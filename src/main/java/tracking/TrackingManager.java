package tracking;

import android.app.Application;

import app.bridge.ListenerDispatcher;
import app.bridge.TrackingListener;
import app.util.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The attribution side: its events and flags go to the attribution SDK (app.util.EventTracker), and its listeners
 * (the host's, through ListenerDispatcher, from the start) hear of each event sent.
 */
public class TrackingManager {

    private static final TrackingManager INSTANCE = new TrackingManager();

    private final List<TrackingListener> listeners = new ArrayList<>();
    private Application application;

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Map<String, String> settings) {
        this.application = application;
        // The dispatcher is added on every init, but addListener skips duplicates, so it hears
        // each event once.
        addListener(ListenerDispatcher.getInstance());
    }

    public void addListener(TrackingListener listener) {
        // Duplicates are found with equals, and listeners are never removed.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void logCustomEvent(String event) {
        // The event is tracked before listeners hear of it. Before init, the application passed
        // here is null.
        EventTracker.trackEvent(application, event);
        for (TrackingListener listener : listeners) {
            listener.onEventSent(event);
        }
    }

    public void setFlagValue(String name, boolean value) {
        // Flags go out as the text "true" or "false", and listeners are not told.
        EventTracker.trackEventValue(application, name, String.valueOf(value));
    }
}
