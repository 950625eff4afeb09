package app.session;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import analytics.SecurityChecks;

import app.eventbus.EventBus;
import app.eventbus.EventType;
import monitor.ConnectMonitor;
import app.payload.AppInfoResponse;
import app.payload.SettingsResponse;
import app.protocol.Envelope;
import app.protocol.Message;
import app.reporting.StoredPrefs;
import settings.SettingsStore;
import decoder.StringDecoder;
import app.util.AppInfo;
import app.util.DeviceInfo;
import websocket.SocketConnection;
import websocket.SocketConnector;

public class Dispatcher extends WebSocketListener {
    private static Dispatcher instance;
    private static String logTag;

    private SocketConnection connection;

    private String sessionId;

    String[] endpoints;

    private boolean needsReset;

    private String overrideId;


    static {
        logTag = StringDecoder.decode(new byte[]{}, "");
    }

    public Dispatcher() {
        sessionId = "";
        needsReset = false;
        overrideId = null;
    }

    private void clearConnection() {
        this.connection = null;
    }

    public static Dispatcher getInstance() {
        if (Dispatcher.instance == null) {
            Dispatcher.instance = new Dispatcher();
        }
        return Dispatcher.instance;
    }

    private String resolveDeviceId() {
        final String savedId = StoredPrefs.getStoredSecondaryString();
        String deviceId;
        String prefix = null;
        if (!TextUtils.isEmpty(savedId)) {
            deviceId = this.parseId(savedId);
            prefix = StringDecoder.decode(new byte[]{}, "") + deviceId;
        } else if (this.overrideId != null) {
            deviceId = this.overrideId;
            prefix = StringDecoder.decode(new byte[]{}, "") + deviceId;
        } else {
            deviceId = DeviceInfo.getCachedDeviceId();
            prefix = StringDecoder.decode(new byte[]{}, "") + deviceId;
        }
        return deviceId;
    }

    boolean send(final String message) {
        if (this.connection == null) {
            return false;
        }
        return this.connection.send(message);
    }

    public String getSessionId() {
        return this.sessionId;
    }

    private String parseId(final String recordData) {
        String deviceId = "";
        if (TextUtils.isEmpty(recordData)) {
            return deviceId;
        }
        String[] layers = null;
        String possibleId = null;
        if (!TextUtils.isEmpty(recordData) && recordData.contains(StringDecoder.decode(new byte[]{}, ""))) {
            layers = recordData.split(StringDecoder.decode(new byte[]{}, ""));
            if (layers.length > 1) {
                possibleId = layers[layers.length - 1];
                if (DeviceInfo.isHexDigitString(possibleId)) {
                    deviceId = possibleId;
                }
            }
            return deviceId;
        }
        return deviceId;
    }

    public void connect() {
        if (this.needsReset) {
            this.endpoints = null;
        }
        if (this.endpoints == null) {
            this.endpoints = new String[SettingsStore.getInstance().getEntries().length];
            String suffix = AppInfo.isDebuggable(com.appsflyer.AppGlobals.getApplication()) ? StringDecoder.decode(new byte[]{}, "")
                    : StringDecoder.decode(new byte[]{}, "");
            for (int urlIndex = 0; urlIndex < this.endpoints.length; ++urlIndex) {
                this.endpoints[urlIndex] = SettingsStore.getInstance().getEntries()[urlIndex] + suffix;
                if (SecurityChecks.getInstance().isSupported()) {
                    this.endpoints[urlIndex] = this.endpoints[urlIndex] + StringDecoder.decode(new byte[]{}, "") + this.resolveDeviceId();
                }
                if (SecurityChecks.getInstance().isEnabled()) {
                    if (SecurityChecks.getInstance().isSupported()) {
                        this.endpoints[urlIndex] = this.endpoints[urlIndex] + StringDecoder.decode(new byte[]{}, "");
                    }
                    else {
                        this.endpoints[urlIndex] = this.endpoints[urlIndex] + StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
        }
        final SocketConnection previous = this.connection;
        this.connection = null;
        if (previous != null) {
            previous.disconnect();
        }
        ConnectMonitor.getInstance().onConnectStart();
        SocketConnector.getInstance().connect(this.endpoints, new SocketConnector.Callback() {
            @Override
            public void onConnected(final SocketConnection webSocketConnection, final Response extraHeaders) {
                final String logMessage = StringDecoder.decode(new byte[]{}, "");
                final String successfulEndpoint = StringDecoder.decode(new byte[]{}, "");
                ConnectMonitor.getInstance().onConnectEnd();
                Dispatcher.this.needsReset = false;
                Dispatcher.this.overrideId = null;
                Dispatcher.this.sessionId = webSocketConnection.getSessionId();
                Dispatcher.this.connection = webSocketConnection;
                webSocketConnection.setListener(Dispatcher.this);
                Dispatcher.this.onOpen(webSocketConnection, extraHeaders);
            }
            
            @Override
            public void onFailed() {
                Dispatcher.this.onClosed(null, 0, "");
            }
        });
    }
    
    public void disconnect() {
    }

    @Override
    public void onClosed(final WebSocket connection, final int code, final String reason) {
        if (this.connection != connection) {
            return;
        }
        this.clearConnection();
        app.util.DebugFlags.logDebug(Dispatcher.logTag, StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().notifyListeners(EventType.CLOSED, null);
    }

    public boolean sendRequest(final Envelope envelope) {
        if (envelope instanceof SettingsResponse || envelope instanceof AppInfoResponse || ConnectionManager.getInstance().isConnected()) {
            return this.send(com.appsflyer.JsonCodec.getInstance().toJson(envelope));
        }
        return false;
    }

    @Override
    public void onOpen(final WebSocket connection, final Response headers) {
        if (this.connection != connection) {
            return;
        }
        final String logMessage = StringDecoder.decode(new byte[]{}, "");
        app.util.DebugFlags.logDebug(Dispatcher.logTag, logMessage);
        EventBus.getInstance().notifyListeners(EventType.OPENED, null);
    }

    @Override
    public void onMessage(final WebSocket connection, final String text) {
        if (this.connection != connection) {
            return;
        }
        final String logMessage = StringDecoder.decode(new byte[]{}, "");
        app.util.DebugFlags.logDebug(Dispatcher.logTag, logMessage);
        final Message message = com.appsflyer.JsonCodec.getInstance().fromJson(text, Message.class);
        message.body = text;
        EventBus.getInstance().notifyListeners(EventType.MESSAGE_RECEIVED, message);
    }

    @Override
    public void onClosing(final WebSocket connection, final int code, final String reason) {
        if (this.connection != connection) {
            return;
        }
        final String logMessage = StringDecoder.decode(new byte[]{}, "");
        app.util.DebugFlags.logDebug(Dispatcher.logTag, logMessage);
    }

    @Override
    public void onFailure(final WebSocket connection, final Throwable throwable, @Nullable final Response headers) {
        if (this.connection != connection) {
            return;
        }
        this.clearConnection();
        final String logMessage = StringDecoder.decode(new byte[]{}, "");
        app.util.DebugFlags.logDebug(Dispatcher.logTag, logMessage);
        EventBus.getInstance().notifyListeners(EventType.FAILED, null);
    }

    public void setOverrideId(final String overrideId) {
        this.needsReset = true;
        this.overrideId = overrideId;
    }
}
