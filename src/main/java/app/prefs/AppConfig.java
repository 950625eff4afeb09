/*
 * Holds process-wide values set by init: the Application, a caller-supplied debug override, and
 * whether the app is debuggable. The debuggable result is pushed into DebugFlags.
 */
package app.prefs;

import android.app.Application;

public class AppConfig {

    private static boolean debuggable;
    private static boolean debugOverride;
    private static Application application;

    /**
     * Call this before the getters; until then getApplication returns null and isDebugOverride
     * returns false.
     */
    public static void init(Application application, boolean debugOverride) {
        AppConfig.application = application;
        AppConfig.debugOverride = debugOverride;

        // Tests the FLAG_DEBUGGABLE bit of the application info flags; the override does not
        // change it.
        AppConfig.debuggable = (0 != (application.getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE));

        DebugFlags.setDebugEnabled(debuggable);
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebugOverride() {
        return debugOverride;
    }
}
