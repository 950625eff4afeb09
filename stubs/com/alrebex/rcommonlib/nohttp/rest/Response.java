// Stand-in for the NoHttp HTTP library bundled (renamed) in the RX SDK: a finished request's answer.
package com.alrebex.rcommonlib.nohttp.rest;

public class Response<T> {

    private final int code;
    private final T body;
    private final Exception exception;

    Response(int code, T body, Exception exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    /** The answer's body; null when the request failed. */
    public T get() {
        return body;
    }

    /** The HTTP status code; 0 when no answer came. */
    public int responseCode() {
        return code;
    }

    Exception exception() {
        return exception;
    }
}
