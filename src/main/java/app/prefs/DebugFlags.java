/*
 * Static debug switch, set by AppConfig.init from the debuggable flag and false until then.
 */
package app.prefs;

public class DebugFlags {
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void reportError(String tag, String message) {
        if (debugEnabled) {
        }
    }

    public static void reportEvent(String tag, String message) {
        if (debugEnabled) {
        }
    }
}
