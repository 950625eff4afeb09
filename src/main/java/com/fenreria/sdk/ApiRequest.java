package com.fenreria.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ad-server query: its URL and its params, in the order they were added.
 */
public class ApiRequest {
    private final String url;
    /**
     * Keeps insertion order. Re-adding a key replaces its value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public ApiRequest(String url) {
        this.url = url;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public String getUrl() {
        return url;
    }

    /**
     * The live map, not a copy.
     */
    public Map<String, Object> getParams() {
        return params;
    }
}
