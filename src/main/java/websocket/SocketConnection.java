package websocket;

import java.util.UUID;

import g.f_2;
import g.p_2;
import okhttp3.WebSocket;

/** One open session socket (OkHttp's WebSocket): sends text, closes, and hands what comes in to its listener. */
public class SocketConnection implements p_2 {

    private final String sessionId = UUID.randomUUID().toString();

    WebSocket webSocket;

    volatile f_2 listener;

    public boolean send(String text) {
        return webSocket.send(text);
    }

    public void disconnect() {
        webSocket.close(1000, null);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setListener(f_2 listener) {
        this.listener = listener;
    }
}
