package com.fenreria.sdk;

/**
 * The answer of HttpRequest.execute as the offline fetcher reads it.
 */
public class HttpResponse extends FetchResponse {

    public int getResponseCode() {
        return statusCode;
    }
}
