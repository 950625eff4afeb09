// Stand-in for the NoHttp HTTP library bundled (renamed) in the RX SDK: a request whose answer is read as text.
package com.alrebex.rcommonlib.nohttp.rest;

import com.alrebex.rcommonlib.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StringRequest {

    final String url;
    final RequestMethod method;
    /** Form (POST) or query (GET) params, in the order added; a name may come more than once. */
    final List<String[]> params = new ArrayList<>();
    final Map<String, String> headers = new LinkedHashMap<>();

    public StringRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Adds each entry; a null value is sent empty. */
    public void add(Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) {
            params.add(new String[]{e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue())});
        }
    }

    public void add(String name, String value) {
        params.add(new String[]{name, value == null ? "" : value});
    }

    public void add(String name, long value) {
        add(name, String.valueOf(value));
    }

    /** Sets a param: replaces every value the name had. */
    public void set(String name, String value) {
        params.removeIf(p -> p[0].equals(name));
        add(name, value);
    }

    /** Sets a header. */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
