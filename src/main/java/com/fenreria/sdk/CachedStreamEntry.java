/*
 * Read-only holder for a cached input stream, a nullable Boolean flag and an arbitrary value,
 * which ResourceCache looks up per URL.
 */
package com.fenreria.sdk;

import java.io.InputStream;

public class CachedStreamEntry {
    private InputStream stream;
    private Boolean flag;
    private Object value;

    public InputStream getStream() {
        return stream;
    }

    public Object getValue() {
        return value;
    }

    public Boolean getFlag() {
        return flag;
    }
}
