package com.fenreria.sdk.core;

import android.util.Log;

public class LogUtils {

    /**
     * Logs at debug level under the given tag.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
