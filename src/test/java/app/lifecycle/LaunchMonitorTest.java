package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tube.funmaker.tiktube.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The monitor's wall clock (System.currentTimeMillis) follows Robolectric's clock through instrumentedPackages. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.lifecycle")
public class LaunchMonitorTest {

    private final List<String> calls = new ArrayList<>();
    private long lastDuration;

    /**
     * started is static. It is reset by reflection so start() begins again, even though the app's
     * monitor already ran.
     */
    private void startMonitor() throws Exception {
        Field started = LaunchMonitor.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(null, false);   // the app's own monitor ran at start; this test watches a fresh one
        new LaunchMonitor().start(RuntimeEnvironment.getApplication(), new LaunchListener() {
            @Override public void onSessionResumed() { calls.add("sessionResumed"); }
            @Override public void onActivityPauseDone() { calls.add("pauseDone"); }
            @Override public void onSessionEnded(String id, long start, long duration) { calls.add("ended"); lastDuration = duration; }
            @Override public void onIntervalReported(String id, long start, long from, long duration) { calls.add("interval"); lastDuration = duration; }
            @Override public void onActivityLeft(String id, long start, String name, long at, long duration) { calls.add("left"); }
            @Override public void onActivityResumed(Activity activity) { calls.add("resumed"); }
            @Override public void onActivityPaused(Activity activity) { calls.add("paused"); }
        });
        // Drops the calls made while starting, so each check lists only the activity's own
        // callbacks.
        calls.clear();
    }

    /**
     * Each log line under "EventReporter" counts as a new-session event; the log is cleared right
     * before each resume.
     */
    private int newSessionEvents() {
        return ShadowLog.getLogsForTag("EventReporter").size();
    }

    @Test
    public void timesTheForegroundAndStartsANewSessionAfterThirtySeconds() throws Exception {
        startMonitor();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The monitor reads System.currentTimeMillis, which follows this clock, so 30 s in the
        // foreground reports one interval of exactly 30000 ms.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(List.of("resumed", "interval"), calls);
        assertEquals(30000, lastDuration);

        controller.pause().stop();
        // Pausing reports the interval up to then, and stopping ends the session. Order: paused,
        // left, interval, pauseDone, ended.
        assertEquals(List.of("resumed", "interval", "paused", "left", "interval", "pauseDone", "ended"), calls);
        // At least 30000, since the closing interval covers the whole foreground time.
        assertTrue(lastDuration >= 30000);

        // back within 30 s: the same session goes on
        calls.clear();
        // 10 s in the background is under the 30 s limit, so resuming continues the session.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        controller.start();
        ShadowLog.clear();
        controller.resume();
        assertEquals(List.of("resumed", "sessionResumed"), calls);
        assertEquals(0, newSessionEvents());

        // back after more than 30 s: the new-session event goes out
        controller.pause().stop();
        // 31 s is past the 30 s limit, so the next resume starts a new session.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        controller.start();
        ShadowLog.clear();
        controller.resume();
        assertTrue(newSessionEvents() > 0);
    }
}
