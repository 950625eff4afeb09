// Stand-in for the RX ad servers: bids at https://stsdk.adserver.example/sdk/v1 and templates at
// https://stsetting.adserver.example/ad/v1. A plain ad server on this machine (127.0.0.1:443; the tests' hosts file
// points both names here, TLS with the build's test key as server.StandInServer has it). It answers from a small JSON
// file that the test or run gives it, read anew for each request:
//   {"app_id": "...", "offers": [ {an offer as the SDK parses it}, ... ], "template": {"template_id": 1}}
// A request from another app id gets status 1006; a bid gets all the offers (status 1), those whose click URL was asked
// for last, or HTTP 204 (no bid) when there are none; a template request gets the template. It keeps each request's
// form params, so a caller can see what was asked.
// An offer's click URL (/click/<offer id>) is answered with a redirect to that offer's store page (404 for an id the
// file lacks), or with the file's "click_status"; the clicks asked for are kept too.
// Any other path gets the file of that name beside the JSON file (an offer's image or video), or 404.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.StandInServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer implements AutoCloseable {

    private final HttpsServer server;
    private final Path file;
    /** The params of the bid requests, and of the template requests, in the order they came. */
    public final List<Map<String, String>> bids = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> templates = new CopyOnWriteArrayList<>();
    /** The click URLs asked for (path and query). */
    public final List<String> clicks = new CopyOnWriteArrayList<>();

    private AdServer(HttpsServer server, Path file) {
        this.server = server;
        this.file = file;
        server.createContext("/sdk/v1", exchange -> answer(exchange, bids, true));
        server.createContext("/ad/v1", exchange -> answer(exchange, templates, false));
        server.createContext("/click/", this::click);
        server.createContext("/", this::file);
        server.start();
    }

    /** Starts on 127.0.0.1:443, answering from the given file; waits up to 30 s while another run holds the port. */
    public static AdServer start(Path file) throws Exception {
        return new AdServer(StandInServer.open(), file);
    }

    private void answer(HttpExchange exchange, List<Map<String, String>> log, boolean bid) throws IOException {
        Map<String, String> params = StandInServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        log.add(params);
        try {
            JSONObject given = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject().put("status", 1).put("msg", "success");
            JSONArray offers = given.optJSONArray("offers");
            if (given.has("app_id") && !given.getString("app_id").equals(params.get("appid"))) {
                answer.put("status", 1006).put("msg", "app id not match");
            } else if (!bid) {
                answer.put("data", given.optJSONObject("template"));
            } else if (offers == null || offers.length() == 0) {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                return;
            } else {
                // an ad server does not offer again first what the user has clicked
                JSONArray ordered = new JSONArray();
                for (boolean clicked : new boolean[] {false, true}) {
                    for (int i = 0; i < offers.length(); i++) {
                        String clickUrl = offers.getJSONObject(i).optString("click_url");
                        if (clicks.stream().anyMatch(clickUrl::endsWith) == clicked) {
                            ordered.put(offers.get(i));
                        }
                    }
                }
                answer.put("data", new JSONObject().put("ad_info", ordered));
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path served = file.resolveSibling(path.substring(path.lastIndexOf('/') + 1));
        if (!Files.isRegularFile(served)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(served));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(served, out);
        }
    }

    private void click(HttpExchange exchange) throws IOException {
        clicks.add(exchange.getRequestURI().toString());
        String id = exchange.getRequestURI().getPath().substring("/click/".length());
        int status = 404;
        try {
            JSONObject given = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            JSONArray offers = given.optJSONArray("offers");
            for (int i = 0; offers != null && i < offers.length(); i++) {
                if (id.equals(offers.getJSONObject(i).optString("id"))) {
                    exchange.getResponseHeaders().set("Location", "market://details?id=" + offers.getJSONObject(i).optString("package_name"));
                    status = 302;
                }
            }
            status = given.optInt("click_status", status);
        } catch (JSONException e) {
            status = 500;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
