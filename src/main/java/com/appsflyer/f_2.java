package com.appsflyer;

import app.util.DebugFlags;

/** The app's debug log: app.util.DebugFlags under the name its callers use. */
public class f_2 {

    public static boolean a() {
        return DebugFlags.isEnabled();
    }

    public static void a(String tag, String message) {
        DebugFlags.logDebug(tag, message);
    }

    public static void d(String tag, String message) {
        DebugFlags.logDebug(tag, message);
    }
}
