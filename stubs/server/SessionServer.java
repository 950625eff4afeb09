// Stand-in for the app's real-time session server: a WebSocket server on this machine (OkHttp's MockWebServer) that
// keeps each message it receives and answers it as the run tells it (the answer function; null sends nothing), sends
// messages of its own and closes the socket when told.
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class SessionServer implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> sockets = new LinkedBlockingQueue<>();
    private final Function<String, String> answer;
    private volatile WebSocket socket;

    /** Opens the server; each socket the app opens is upgraded and served by the same listener. */
    public SessionServer(Function<String, String> answer) throws IOException {
        this.answer = answer;
        final WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                sockets.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
                String reply = SessionServer.this.answer.apply(text);
                if (reply != null) {
                    webSocket.send(reply);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }
        };
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(listener);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The address the app's endpoint list is given. */
    public String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    /** Waits for the next socket the app opens. */
    public boolean awaitSocket(long seconds) throws InterruptedException {
        return sockets.poll(seconds, TimeUnit.SECONDS) != null;
    }

    /** The next message the app sent, or null if none came within the time. */
    public String takeReceived(long seconds) throws InterruptedException {
        return received.poll(seconds, TimeUnit.SECONDS);
    }

    public void send(String text) {
        socket.send(text);
    }

    /** The server ends the socket (a close frame). */
    public void closeSocket() {
        socket.close(1000, "bye");
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
