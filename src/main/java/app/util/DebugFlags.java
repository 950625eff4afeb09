package app.util;

public class DebugFlags {
    private static boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void logDebug(String tag, String message) {
        // Does nothing; the message is discarded.
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logEvent(String tag, String message) {
        // Does nothing; the message is discarded.
    }
}
