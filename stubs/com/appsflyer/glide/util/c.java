// Stand-in for com.appsflyer.glide.util.c: Glide's Preconditions under its obfuscated name.
package com.appsflyer.glide.util;

public final class c {
    private c() {
    }

    public static <T> T a(T value) {
        return Preconditions.checkNotNull(value);
    }
}
