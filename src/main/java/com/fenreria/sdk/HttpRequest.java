package com.fenreria.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call over HttpURLConnection: a POST when it has a body or params, else a GET.
 */
public class HttpRequest {
    private final HttpRequestBuilder builder;
    /**
     * connection is volatile so that cancel(), called from another thread, sees the connection
     * open() set.
     */
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;
    /**
     * Set once the status is read. After that cancel() no longer disconnects, so a body already
     * handed on is not cut off.
     */
    private volatile boolean answered;

    private HttpRequest(HttpRequestBuilder builder) {
        this.builder = builder;
    }

    public HttpResponse<String> execute() throws IOException {
        HttpResponse<String> response = new HttpResponse<>();
        // open throws "cancelled" when cancel() came first.
        InputStream in = open(response, builder.body);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // in may be null, because getErrorStream gives null for an error answer with no body.
            // The body is then empty.
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            response.bytes = out.toByteArray();
            // Decoded as UTF-8 whatever charset the headers name.
            response.body = out.toString("UTF-8");
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        return response;
    }

    /** The answer's body is left open for the caller to read and close. */
    public HttpResponse<InputStream> executeForStream() throws IOException {
        HttpResponse<InputStream> response = new HttpResponse<>();
        response.body = open(response, builder.body);
        return response;
    }

    /** Aborts the request while it waits for its answer; an answer already handed on stays the caller's. */
    public void cancel() {
        HttpURLConnection open = connection;
        if (!answered) {
            cancelled = true;
            if (open != null) {
                open.disconnect();
            }
        }
    }

    private InputStream open(HttpResponse<?> response, byte[] body) throws IOException {
        if (cancelled) {
            throw new IOException("cancelled");
        }
        connection = (HttpURLConnection) new URL(builder.url).openConnection();
        connection.setConnectTimeout(builder.timeout);
        connection.setReadTimeout(builder.timeout);
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // A body sets doOutput, which makes the call a POST. Without one it stays a GET.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        response.statusCode = connection.getResponseCode();
        response.headers = connection.getHeaderFields();
        answered = true;
        // Status 400 and above is read from the error stream, because getInputStream throws for
        // those.
        return response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
    }

    public static class HttpResponse<T> extends FetchResponse {
        public T body;
    }

    public static class HttpRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private int timeout = 15000;
        private byte[] body;

        public HttpRequestBuilder(String url) {
            this.url = url;
        }

        public HttpRequestBuilder setTimeout(int millis) {
            this.timeout = millis;
            return this;
        }

        public HttpRequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequestBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        /** Name, value, name, value, ...: sent as a url-encoded form. */
        public HttpRequestBuilder setParams(String[] params) {
            StringBuilder form = new StringBuilder();
            // i + 1 < length drops an unpaired trailing name: {"a","1","b"} sends "a=1".
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append(form.length() > 0 ? "&" : "")
                        .append(URLEncoder.encode(params[i], StandardCharsets.UTF_8))
                        .append('=')
                        .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
            }
            // This replaces any body set before it.
            addHeader("Content-Type", "application/x-www-form-urlencoded");
            return setBody(form.toString().getBytes(StandardCharsets.UTF_8));
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
