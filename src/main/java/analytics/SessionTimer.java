package analytics;

import android.os.Process;
import android.os.SystemClock;

/** How long the app has run: a config slot with a time to live is fresh while it is shorter. */
public class SessionTimer {

    private static final SessionTimer instance = new SessionTimer();

    public static SessionTimer getInstance() {
        return instance;
    }

    /**
     * Milliseconds since process start. Both clocks count deep sleep, so the value keeps growing
     * while the device sleeps. Needs API 24.
     */
    public long elapsedMs() {
        return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
    }
}
