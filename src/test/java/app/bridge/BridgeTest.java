package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.appsflyer.ForegroundState;
import com.tube.funmaker.tiktube.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.payload.Payload;
import app.reporting.EventScheduler;
import app.reporting.EventTracker;

/** The LayaAir bridge as the game's JS calls it, and the launcher as its host activity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Answers to JS callbacks show up as log messages under the tag "ExportJavaFunction", one per
     * answer, in order.
     */
    private static List<String> answers() {
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExportJavaFunction")) answers.add(item.msg);
        return answers;
    }

    @Test
    public void theLauncherHostsTheBridgeAndForwardsItsLifecycle() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() makes the launcher the activity the tracker holds, so the bridge acts on it.
        assertSame(launcher.get(), ActivityTracker.getInstance().getActivity());
        assertTrue(ForegroundState.foreground);
        // Pausing the host must clear the foreground flag.
        launcher.pause();
        assertFalse(ForegroundState.foreground);
    }

    @Test
    public void answersReachTheScriptsCallbacks() {
        // Clears the log so answers left by earlier tests don't appear in the list.
        ShadowLog.clear();
        AppsFlyerBridge.callbackCountryCode("cb1");
        // The two-argument form stores one key; getTimeout then answers with it as "cb3  7":
        // callback name, two spaces, value.
        AppsFlyerBridge.setSystemSetting("timeout", "7");
        AppsFlyerBridge.getTimeout("cb3");
        assertEquals(List.of("cb1  " + Locale.getDefault().getCountry(), "cb3  7"), answers());
        assertEquals("1.0.6", AppsFlyerBridge.getVersion());
    }

    @Test
    public void aSettingIsStoredAndReadBack() {
        // The one-argument form takes a JSON object of settings. String values are read back
        // typed: "false" as false, "0.5" as 0.5f.
        AppsFlyerBridge.setSystemSetting("{\"music\": \"false\", \"volume\": \"0.5\"}");
        assertFalse(AppsFlyerBridge.getBoolean("music", true));
        assertEquals(0.5f, AppsFlyerBridge.getFloat("volume", 1f), 0f);
        // A key never set returns the default passed in.
        assertEquals("none", AppsFlyerBridge.getString("skin", "none"));
    }

    @Test
    public void anEventReachesTheTrackerAndAnEmptyPayloadIsDropped() throws Exception {
        // The static tracker is swapped by reflection so events are captured instead of queued. It
        // is put back in finally so later tests see the original.
        Field tracker = EventTracker.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        Object queue = tracker.get(null);
        tracker.set(null, new EventScheduler() {
            public void trackEvent(String type, Payload payload, boolean now) { heard.add(payload.toJson().toString()); }
            public void flushNow() { }
            public void resetAndFlush() { }
            public void setEnabled(boolean enabled) { }
            public void onPause() { }
            public void onResume() { }
            public void scheduleFlushDelayed() { }
        });
        try {
            AppsFlyerBridge.trackEvent("level_up", "{\"level\": 3}");
            // An empty payload must never reach trackEvent, hence exactly one captured event.
            AppsFlyerBridge.trackEvent("level_up", "");
        } finally {
            tracker.set(null, queue);
        }
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).contains("level_up") && heard.get(0).contains("3"));
    }

    @Test
    public void openAppStartsTheOtherApp() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The package needs an activity with a MAIN/LAUNCHER filter; otherwise there is no launch
        // intent for openApp to start.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

        AppsFlyerBridge.openApp("com.example.game");
        // The start of the other app is posted, so the main looper must run before checking.
        ShadowLooper.idleMainLooper();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void restartSdkReplaysTheAttributionTheHostRefusedBefore() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // The listener refuses the first referrer and accepts from the second on, since it returns
        // true only once heard holds two.
        ActivityTracker.getInstance().init(launcher.get(), new LogListener() {
            @Override
            public boolean setReferrer(String referrer) {
                heard.add(referrer);
                return heard.size() > 1;
            }
        }, null);
        // The dispatcher passes back the host's refusal.
        assertFalse(ListenerDispatcher.getInstance().setReferrer("utm_source=demo"));

        AppsFlyerBridge.restartSdk("ready");
        // The replay after restartSdk is posted with a delay; 10 ms of looper time is enough.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(List.of("utm_source=demo", "utm_source=demo"), heard);
    }
}
