package app.session;

import android.os.Handler;
import android.os.Looper;

import analytics.SecurityChecks;

import app.eventbus.EventBus;
import app.eventbus.EventListener;
import app.eventbus.EventType;
import app.reporting.EventTracker;
import app.util.DeviceInfo;

public class RetryScheduler implements EventListener {
    private static RetryScheduler instance;

    private Handler handler;
    private boolean retryPending;
    private int retryCount;
    private int retryDelaySeconds; // current delay in seconds

    private boolean networkAvailable;
    private int lastNetworkType;
    private int pendingDelay;

    public RetryScheduler() {
        this.handler = new Handler(Looper.getMainLooper());
        retryPending = false;
        retryCount = 0;
        retryDelaySeconds = 1;
    }

    public static RetryScheduler getInstance() {
        if (RetryScheduler.instance == null) {
            RetryScheduler.instance = new RetryScheduler();
        }
        return RetryScheduler.instance;
    }

    private void retryIfDisconnected() {
        if (!(ConnectionManager.getInstance().isConnected())) {
            tryConnect();
        }
    }

    private void scheduleRetry() {
        if (hasPendingDelay()) {
            return;
        }
        ConnectionManager.State state = ConnectionManager.getInstance().getState();
        switch (state) {
        case CONNECTED:
        case CONNECTING:
        case RECONNECTING:
            return;
        }
        retryCount++;
        if (retryCount > 1) {
            retryDelaySeconds *= 2;
            if (retryDelaySeconds > 60) {
                retryDelaySeconds = 60;
            }
        }
        this.handler.removeCallbacks(retryTask);
        this.handler.postDelayed(retryTask, retryDelaySeconds * 1000);
    }

    Runnable retryTask = new Runnable() {
        public void run() {
            tryConnect();
        }
    };

    Runnable resumeTask = new Runnable() {
        public void run() {
            pendingDelay = 0;
            reset();
            tryConnect();
        }
    };

    private void tryConnect() {
        if (hasPendingDelay()) {
            return;
        }
        if (com.appsflyer.AppGlobals.sessionStarted && DeviceInfo.isNetworkConnected(com.appsflyer.AppGlobals.getApplication())) {
            this.handler.removeCallbacks(retryTask);
            ConnectionManager.getInstance().connect();
        }
    }

    public void reset() {
        this.handler.removeCallbacks(retryTask);
        this.retryPending = false;
        this.retryCount = 0;
        this.retryDelaySeconds = 1;
    }

    public void register() {
        EventBus.getInstance().addListener(this, EventType.NETWORK_CHANGED);
        EventBus.getInstance().addListener(this, EventType.STATE_CHANGED);
        EventBus.getInstance().addListener(this, EventType.CONNECTION_CHECK);
        EventBus.getInstance().addListener(this, EventType.IDLE);
        this.networkAvailable = DeviceInfo.isNetworkConnected(com.appsflyer.AppGlobals.getApplication());
        this.lastNetworkType = DeviceInfo.getNetworkType(com.appsflyer.AppGlobals.getApplication());
        this.reset();
    }

    boolean hasPendingDelay() {
        return pendingDelay != 0;
    }

    @Override
    public void onEvent(EventType eventType, Object data) {
        switch (eventType) {
        case STATE_CHANGED:
            onStateChange((ConnectionManager.State)data);
            break;
        case NETWORK_CHANGED:
            onNetworkChanged((Boolean)data);
            break;
        case CONNECTION_CHECK:
            retryIfDisconnected();
            break;
        case IDLE:
            onIdle();
            break;
        default:
            break;
        }
    }

    private void onStateChange(ConnectionManager.State newState) {
        switch (newState) {
        case CONNECTED:
            reset();
            pendingDelay = 0;
            break;
        case DISCONNECTED:
            if (SecurityChecks.getInstance().isDebug()) {
                EventTracker.setTrackingEnabled(true);
            }
            scheduleRetry();
            break;
        default:
            break;
        }
    }

    private void onNetworkChanged(boolean connected) {
        int currentType = DeviceInfo.getNetworkType(com.appsflyer.AppGlobals.getApplication());
        if (connected && (connected != this.networkAvailable || currentType != this.lastNetworkType || ConnectionManager.getInstance().needsReconnect())) {
            reset();
            tryConnect();
        }
        this.networkAvailable = connected;
        this.lastNetworkType = DeviceInfo.getNetworkType(com.appsflyer.AppGlobals.getApplication());
    }

    public void scheduleResume(int delaySeconds) {
        pendingDelay = delaySeconds;
        this.handler.removeCallbacks(resumeTask);
        this.handler.postDelayed(resumeTask, pendingDelay * 1000);
    }

    public void retryNow() {
        if (this.networkAvailable) {
            reset();
            tryConnect();
        }
    }

    private void onIdle() {
    }
}
