package websocket;

import java.util.UUID;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** One open session socket (OkHttp's WebSocket): sends text, closes, and hands what comes in to its listener. */
public class SocketConnection implements WebSocket {

    private final String sessionId = UUID.randomUUID().toString();

    /**
     * Set by the connector only when the socket opens. Until then every call that delegates to it
     * throws NullPointerException.
     */
    WebSocket webSocket;

    /**
     * Volatile because OkHttp's listener thread reads it while the caller's thread sets it.
     */
    volatile WebSocketListener listener;

    public boolean send(String text) {
        return webSocket.send(text);
    }

    public void disconnect() {
        // 1000 is the normal-closure code, sent with no reason text.
        webSocket.close(1000, null);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public Request request() {
        return webSocket.request();
    }

    @Override
    public long queueSize() {
        return webSocket.queueSize();
    }

    @Override
    public boolean send(ByteString bytes) {
        return webSocket.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        return webSocket.close(code, reason);
    }

    @Override
    public void cancel() {
        webSocket.cancel();
    }
}
