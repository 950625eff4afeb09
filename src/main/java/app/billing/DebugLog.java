/*
 * Static switch for debug logging set from init; only logError writes output, through Log.e, and
 * only while enabled, which is the default.
 */
package app.billing;

import android.util.Log;

class DebugLog {
    private static boolean enabled = true;

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static void logError(String tag, String msg) {
        if (!enabled) {
            return;
        }
        Log.e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (!enabled) {
        }
    }

    public static void logInfo(String tag, String msg) {
        if (!enabled) {
        }
    }
}
