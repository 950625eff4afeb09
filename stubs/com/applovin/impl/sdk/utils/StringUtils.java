// Stand-in for com.applovin.impl.sdk.utils.StringUtils of the AppLovin ad SDK.
package com.applovin.impl.sdk.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isValidString(String s) {
        return s != null && !s.isEmpty();
    }
}
