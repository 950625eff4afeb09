// Stand-in for com.appsflyer.glide.load.h_2, Glide's Options in an image library bundled under an obfuscated name.
package com.appsflyer.glide.load;

import java.util.HashMap;
import java.util.Map;

public final class h_2 {
    private final Map<Option<?>, Object> values = new HashMap<>();

    public <T> h_2 set(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }

    /** get: the value set, else the option's default */
    @SuppressWarnings("unchecked")
    public <T> T a(Option<T> option) {
        return values.containsKey(option) ? (T) values.get(option) : option.defaultValue;
    }
}
