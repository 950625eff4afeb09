/*
 * Detects the device's firmware family from Build fields and caches each answer in a static
 * Boolean after the first call.
 */
package com.fenreria.sdk;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUtils {

    private static Boolean flymeCache;

    public static boolean isFlyme() {
        // null means not yet computed; the check is unsynchronized, so concurrent first calls may
        // each compute the same value.
        if (flymeCache == null) {
            String display = Build.DISPLAY;
            flymeCache = display != null && display.toLowerCase().contains("flyme");
        }
        return flymeCache;
    }

    private static Boolean xiaomiCache;
    public static boolean isXiaomi() {
        if (xiaomiCache == null) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null) {
                manufacturer = manufacturer.toLowerCase();
            }
            // TextUtils.equals gives false for a null manufacturer, and the lower-casing lets
            // "Xiaomi" match.
            xiaomiCache = TextUtils.equals(manufacturer, "xiaomi");
        }
        return xiaomiCache;
    }

}
