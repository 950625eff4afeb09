package websocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Opens the session's socket: tries the endpoints in turn, and tells the callback of the first that opens, or that none did. */
public class SocketConnector {

    private static final SocketConnector instance = new SocketConnector();

    private OkHttpClient client;

    public interface Callback {
        void onConnected(SocketConnection connection, Response headers);

        void onFailed();
    }

    public static SocketConnector getInstance() {
        return instance;
    }

    public void connect(String[] urls, Callback callback) {
        open(urls, 0, callback);
    }

    /**
     * Synchronized because failure callbacks re-enter from OkHttp's threads to try the next
     * endpoint. The method only starts an attempt and never waits for it.
     */
    private synchronized void open(final String[] urls, final int index, final Callback callback) {
        // Past the last endpoint, and at once for an empty array, the callback hears onFailed
        // exactly once.
        if (index >= urls.length) {
            callback.onFailed();
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(urls[index]).build();
        } catch (IllegalArgumentException e) {
            open(urls, index + 1, callback);
            return;
        }
        // The client is created on first use and shared by every later attempt.
        if (client == null) {
            client = new OkHttpClient();
        }
        final SocketConnection connection = new SocketConnection();
        client.newWebSocket(request, new WebSocketListener() {
            // Tells a failed attempt from a later failure of an open socket. Only a failed attempt
            // moves on to the next endpoint.
            private boolean opened;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened = true;
                connection.webSocket = webSocket;
                callback.onConnected(connection, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (connection.listener != null) {
                    connection.listener.onMessage(connection, text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                if (connection.listener != null) {
                    connection.listener.onClosing(connection, code, reason);
                }
                // Answers the peer's close so the closing handshake completes. The listener hears
                // onClosing before this.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (connection.listener != null) {
                    connection.listener.onClosed(connection, code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Once the socket has opened, failures go to the listener and never start another
                // endpoint.
                if (!opened) {
                    open(urls, index + 1, callback);
                } else if (connection.listener != null) {
                    connection.listener.onFailure(connection, t, response);
                }
            }
        });
    }
}
