// Stand-in for logging.LogManager, a renamed copy of OkHttp's platform logger: writes to the Android log.
package logging;

import android.util.Log;

public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager get() {
        return INSTANCE;
    }

    /** level 5 is a warning, as in OkHttp's platform; others go out as info. */
    public void log(int level, String message, Throwable t) {
        if (level == 5) {
            Log.w("OkHttp", message, t);
        } else {
            Log.i("OkHttp", message, t);
        }
    }
}
