// Stand-in for the NoHttp HTTP library bundled (renamed) in the RX SDK: the synchronous executor, over HttpURLConnection.
package com.alrebex.rcommonlib.nohttp.rest;

import com.alrebex.rcommonlib.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public enum SyncRequestExecutor {
    INSTANCE;

    /** Runs the request on the calling thread. */
    public Response<String> execute(StringRequest request) {
        HttpURLConnection connection = null;
        try {
            String query = encode(request);
            boolean post = request.method == RequestMethod.POST;
            String url = post || query.isEmpty() ? request.url
                    : request.url + (request.url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestMethod(request.method.name());
            // a redirect is the answer itself (the click pipeline counts it as a jump)
            connection.setInstanceFollowRedirects(false);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response<>(code, read(in), null);
        } catch (IOException e) {
            return new Response<>(0, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(StringRequest request) {
        StringBuilder query = new StringBuilder();
        for (String[] param : request.params) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param[0], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(param[1], StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            input.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
