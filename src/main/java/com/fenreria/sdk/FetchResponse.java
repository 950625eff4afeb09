package com.fenreria.sdk;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A fetched answer: its status, its headers and its whole body.
 */
public class FetchResponse {
    public int statusCode;
    public Map<String, List<String>> headers;
    public byte[] bytes;

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Returns the stored array itself, not a copy; it is null until a body is set.
     */
    public byte[] getBody() throws IOException {
        return bytes;
    }

    /** The body is already read whole, so there is nothing left open. */
    public void close() {
    }
}
