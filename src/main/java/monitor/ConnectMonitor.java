package monitor;

import android.os.SystemClock;
import android.util.Log;

/** Times the session's connects: from the start of a connect to the socket being open. */
public class ConnectMonitor {

    private static final ConnectMonitor instance = new ConnectMonitor();

    private long startTime;

    public static ConnectMonitor getInstance() {
        return instance;
    }

    public void onConnectStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void onConnectEnd() {
        // The logged span counts from the latest onConnectStart. A second start before the end
        // moves the starting point.
        Log.i("ConnectMonitor", "connected in " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
