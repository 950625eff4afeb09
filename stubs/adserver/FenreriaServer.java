// Stand-in for the Fenreria SDK's ad server (https://api.adservice.example): the four interactive-ad queries under
// /api/ig/sdk/ and the stats upload at the path that the config it hands out names. A plain ad server on this machine
// (127.0.0.1:443, TLS with the build's test key, as server.StandInServer has it), answering from a JSON file that the
// test or run gives it, read anew for each request:
//   {"app_key": ..., "app_secret": ..., "answers": {"<query path>": {answer} or an HTTP status},
//    "stats_path": ..., "log_key": ..., "log_secret": ..., "stats_status": 200}
// A query must carry the app key and a "sign" that is the HMAC-SHA256 (hex) of its other params, sorted by name and
// joined as name=value&..., with the app secret; otherwise it is answered {"code": 401}. /files/<name> serves the file
// of that name from "files_dir" (the ads' creatives, images and pages), or 404. A stats upload is gunzipped
// and must carry the log key and the HMAC-SHA256 of its JSON with the log secret; it is kept when answered 200.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import server.StandInServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class FenreriaServer implements AutoCloseable {

    private final HttpsServer server;
    private final Path file;
    /** The paths of the queries and files asked for, in order, and the stats payloads that were taken. */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();

    private FenreriaServer(HttpsServer server, Path file) {
        this.server = server;
        this.file = file;
        server.createContext("/", exchange -> {
            try {
                answer(exchange);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** Starts on 127.0.0.1:443, answering from the given file; waits while another run holds the port. */
    public static FenreriaServer start(Path file) throws Exception {
        return new FenreriaServer(StandInServer.open(), file);
    }

    private void answer(HttpExchange exchange) throws Exception {
        JSONObject given = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals(given.optString("stats_path"))) {
            String payload = new String(new GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes(),
                    StandardCharsets.UTF_8);
            boolean signed = given.optString("log_key").equals(exchange.getRequestHeaders().getFirst("X-Log-Key"))
                    && hmac(payload, given.optString("log_secret")).equals(exchange.getRequestHeaders().getFirst("X-Log-Sign"));
            int status = signed ? given.optInt("stats_status", 200) : 401;
            if (status == 200) {
                uploads.add(new JSONObject(payload));
            }
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        queries.add(path);
        if (path.startsWith("/files/")) {
            Path served = Paths.get(given.getString("files_dir"), path.substring("/files/".length()));
            byte[] bytes = Files.isRegularFile(served) ? Files.readAllBytes(served) : null;
            exchange.sendResponseHeaders(bytes != null ? 200 : 404, bytes != null ? bytes.length : -1);
            if (bytes != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            return;
        }
        Object answer = given.getJSONObject("answers").opt(path);
        if (!(answer instanceof JSONObject)) {
            exchange.sendResponseHeaders(answer instanceof Integer ? (Integer) answer : 404, -1);
            return;
        }
        Map<String, String> params = new TreeMap<>(StandInServer.form(new String(body, StandardCharsets.UTF_8)));
        String sign = params.remove("sign");
        StringJoiner text = new StringJoiner("&");
        params.forEach((name, value) -> text.add(name + "=" + value));
        if (!given.optString("app_key").equals(params.get("appKey"))
                || !hmac(text.toString(), given.optString("app_secret")).equals(sign)) {
            answer = new JSONObject().put("code", 401).put("msg", "bad sign");
        }
        send(exchange, answer.toString());
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String hmac(String text, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
