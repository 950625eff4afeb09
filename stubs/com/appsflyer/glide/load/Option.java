// Stand-in for Glide's Option in an image library bundled under an obfuscated name: a named option with a default.
package com.appsflyer.glide.load;

/**
 * Equal only to itself here; Glide's Option is equal by its key.
 */
public final class Option<T> {
    final T defaultValue;

    public Option(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
