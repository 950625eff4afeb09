// Stand-in for the SDK's analytics server: an HTTPS
// server on this machine (127.0.0.1:443) that keeps each request it receives and answers with the
// status and body it is told. Its key is the build's test key (javax.net.ssl.keyStore, made by
// keytool in pom.xml); the code's host names reach it through the tests' hosts file.
package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public final class StandInServer implements AutoCloseable {

    /** One received request: host, method, path and its form or query params. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String host, String method, String path, String form) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.params = form(form);
        }
    }

    /** The params of a form body or query string. */
    public static Map<String, String> form(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private final HttpsServer server;
    private final BlockingQueue<Request> received = new LinkedBlockingQueue<>();
    private volatile int code = 200;
    private volatile String body = "";

    private StandInServer(HttpsServer server) {
        this.server = server;
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String form = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : query;
            received.add(new Request(exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestMethod(), exchange.getRequestURI().getPath(), form));
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1:443; waits up to 30 s while another run holds the port. */
    public static StandInServer start() throws Exception {
        return new StandInServer(open());
    }

    /** An HTTPS server on 127.0.0.1:443 with the build's test key, not yet started. */
    public static HttpsServer open() throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                return server;
            } catch (BindException e) {
                if (attempt == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** What the following requests are answered with. */
    public void answer(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** The next received request, or null if none comes within the given seconds. */
    public Request next(long seconds) throws InterruptedException {
        return received.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
