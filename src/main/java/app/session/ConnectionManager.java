package app.session;

import app.eventbus.EventBus;
import app.eventbus.EventListener;
import app.eventbus.EventType;

/** The real-time session: started with the app, it connects through the dispatcher, follows the socket's open, close
 * and failure on the bus, and posts each change of state for the retry scheduler. */
public class ConnectionManager implements EventListener {

    public enum State {
        CONNECTED,
        CONNECTING,
        RECONNECTING,
        DISCONNECTED
    }

    private static ConnectionManager instance;

    private volatile State state = State.DISCONNECTED;
    private boolean connectedBefore;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
            EventBus.getInstance().addListener(instance, EventType.OPENED);
            EventBus.getInstance().addListener(instance, EventType.CLOSED);
            EventBus.getInstance().addListener(instance, EventType.FAILED);
        }
        return instance;
    }

    /** From the app's start: the retry scheduler listens, then the first connect. */
    public void start() {
        com.appsflyer.AppGlobals.sessionStarted = true;
        RetryScheduler.getInstance().register();
        connect();
    }

    public void connect() {
        setState(connectedBefore ? State.RECONNECTING : State.CONNECTING);
        Dispatcher.getInstance().connect();
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public State getState() {
        return state;
    }

    public boolean needsReconnect() {
        return state == State.DISCONNECTED;
    }

    @Override
    public void onEvent(EventType type, Object event) {
        if (type == EventType.OPENED) {
            connectedBefore = true;
            setState(State.CONNECTED);
        } else {
            setState(State.DISCONNECTED);
        }
    }

    private void setState(State newState) {
        state = newState;
        EventBus.getInstance().notifyListeners(EventType.STATE_CHANGED, newState);
    }
}
