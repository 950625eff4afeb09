package app.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.appsflyer.ad.AdDispatcher;
import com.applovin.mediation.ads.StandInAd;
import com.tube.funmaker.tiktube.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import adserver.FenreriaServer;


/**
 * Plays the LayaAir game script's part under Robolectric, after the app has started: calls from each group of
 * app.bridge.AppsFlyerBridge, printing what comes back (the answers to JS callbacks, the events and settings, the
 * ads the player sees). Run with:
 * mvn -q test -Dtest=app.bridge.Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void layaAirScript() throws Exception {
        // the server's settings name the ad units and the placements' ids (their keys are hidden: the map's "" entry);
        // the app boots the stack; Fenreria's ad-server stand-in takes that id as its app key and secret
        ads.AdStackTest.setAttributes(Collections.singletonMap("", "demo-id"));
        // The answers file is the server's settings with key and secret set to the id above. It is
        // deleted once the server is closed.
        Path answers = Files.createTempFile("fenreria", ".json");
        Files.write(answers, new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/fenreria/server.json"))))
                .put("app_key", "demo-id").put("app_secret", "demo-id").toString().getBytes());
        FenreriaServer fenreria = FenreriaServer.start(answers);
        // The ad dispatcher gets the application before the activity is built, so the app's
        // startup finds it ready.
        AdDispatcher.getInstance().init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what startup posted before the script's first call.
        ShadowLooper.idleMainLooper();

        System.out.println("-- device and locale");
        AppsFlyerBridge.callbackCountryCode("onCountry");
        AppsFlyerBridge.callbackLocaleName("onLocale");
        AppsFlyerBridge.isDeviceRooted("onRooted");
        System.out.println("getVersion() = " + AppsFlyerBridge.getVersion());
        System.out.println("getAndroidId() = " + AppsFlyerBridge.getAndroidId());
        // Prints and clears the callback log, so each section shows only its own answers.
        answers();

        System.out.println("-- settings");
        AppsFlyerBridge.setSystemSetting("timeout", "12");
        // This form takes JSON; "false" is read back by getBoolean as false.
        AppsFlyerBridge.setSettingString("{\"music\": \"false\"}");
        AppsFlyerBridge.getTimeout("onTimeout");
        answers();
        System.out.println("getBoolean(music, true) = " + AppsFlyerBridge.getBoolean("music", true));
        System.out.println("getStatusCode() = '" + AppsFlyerBridge.getStatusCode() + "', isVpnFree() = "
                + AppsFlyerBridge.isVpnFree());

        System.out.println("-- events");
        AppsFlyerBridge.trackCustomEvent("level_start", "3");
        AppsFlyerBridge.trackEvent("level_end", "");
        // Reports are posted, so the looper must run before the EventReporter log is read.
        ShadowLooper.idleMainLooper();
        // Only lines about the script's own events are printed, not the app's startup events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventReporter")) {
            if (item.msg.contains("level_")) System.out.println("attribution SDK: " + item.msg);
        }
        System.out.println("trackEvent(level_end, \"\"): dropped (empty payload)");

        System.out.println("-- ads");
        System.out.println("isAdLoaded(level_end) = " + AppsFlyerBridge.isAdLoaded("level_end"));
        StandInAd.revenue = 0.015;
        System.out.println("prepareAd(level_end) = " + AppsFlyerBridge.prepareAd("level_end"));
        ShadowLooper.idleMainLooper();
        System.out.println("on screen: " + adOnScreen(game.getWindow().getDecorView()));
        // After setAdMode(0), the game view's children are counted; the last one added is printed
        // by class.
        AppsFlyerBridge.setAdMode(0);
        ShadowLooper.idleMainLooper();
        // The game view is the first child of the content frame.
        ViewGroup gameView = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("in the game view: " + gameView.getChildCount() + " view(s), the last "
                + gameView.getChildAt(gameView.getChildCount() - 1).getClass().getSimpleName());

        System.out.println("-- placement ads");
        // Polls up to 600 × 50 ms = 30 s. The ad managers need real time to pass, so the loop
        // sleeps and then idles the looper each round.
        for (int i = 0; i < 600 && !app.rewarded.RewardedAdManager.getInstance().isInitialized(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("OkSpin init " + com.spin.ok.gp.OkSpin.isInit() + ", BD init "
                + ads.bd.AdManager.getInstance().isInitialized() + ", Fenreria init "
                + app.rewarded.RewardedAdManager.getInstance().isInitialized() + ", ad server asked " + fenreria.queries);
        // The placement is resumed before it is shown in a rect.
        AppsFlyerBridge.resumeAd("icon-1");
        ShadowLooper.idleMainLooper();
        AppsFlyerBridge.showAdInRect("icon-1", 10, 20, 100, 120);
        AppsFlyerBridge.showNativeAdInRect("float-1", 30, 40, 80, 90);
        // The trailing false is a sixth argument of this showAdInRect overload, next to the rect.
        AppsFlyerBridge.showAdInRect("main", 24, 48, 320, 180, false);
        ShadowLooper.idleMainLooper();
        // One second of real time lets the placements fill before the view tree is printed.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        System.out.println("resumeAd(icon-1), showAdInRect(icon-1, 10, 20, 100, 120), showNativeAdInRect(float-1, 30, 40,"
                + " 80, 90), showAdInRect(main, 24, 48, 320, 180, false); over the game:");
        content(game.findViewById(android.R.id.content), "  ");
        // The server is closed only after the last placement call that may query it.
        fenreria.close();
        Files.delete(answers);

        System.out.println("-- vibration");
        AppsFlyerBridge.vibrate(200, 128);
        ShadowLooper.idleMainLooper();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        System.out.println("vibrating: " + shadowOf(vibrator).isVibrating()
                + " (the helper asks for its vibrator under a hidden service name)");

        System.out.println("-- open app");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(game.getPackageManager()).installPackage(other);
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        AppsFlyerBridge.openApp("com.example.other");
        ShadowLooper.idleMainLooper();
        System.out.println("started: " + shadowOf(game).getNextStartedActivity());

        System.out.println("-- net-opt");
        AppsFlyerBridge.setNetOpt(1);
        ShadowLooper.idleMainLooper();
        System.out.println("isNetOptUsed() = " + AppsFlyerBridge.isNetOptUsed());

        System.out.println("-- game ready");
        // The delegate refuses the referrer until it hears the first launch. restartSdk is what
        // brings the held-back referrer around again.
        ListenerDispatcher.getInstance().setDelegate(new LogListener() {
            private boolean ready;
            @Override
            public boolean setReferrer(String referrer) {
                System.out.println("host hears referrer " + referrer + (ready ? " (taken)" : " (held back)"));
                return ready;
            }
            @Override
            public boolean setFirstLaunch(boolean first) {
                ready = true;
                System.out.println("host hears first launch " + first);
                return true;
            }
        });
        // ready is still false here, so this prints "held back".
        ListenerDispatcher.getInstance().setReferrer("utm_source=demo");
        ViewGroup content = game.findViewById(android.R.id.content);
        System.out.println("views over the game before restartSdk: " + content.getChildCount());
        AppsFlyerBridge.restartSdk("ready");
        // 600 ms of looper time covers the delayed replay started by restartSdk.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("views over the game after: " + content.getChildCount());
    }

    /**
     * Prints each view's class, layout size, position, margins when present and a WebView's last
     * URL, then recurses one indent deeper.
     */
    private static void content(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            System.out.println(indent + v.getClass().getSimpleName() + " " + v.getLayoutParams().width + "x"
                    + v.getLayoutParams().height + " at (" + (int) v.getX() + "," + (int) v.getY() + ")"
                    + (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? " margins "
                    + ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin + ","
                    + ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin : "")
                    + (v instanceof android.webkit.WebView ? " " + shadowOf((android.webkit.WebView) v).getLastLoadedUrl() : ""));
            if (v instanceof ViewGroup) content((ViewGroup) v, indent + "  ");
        }
    }

    private static void answers() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExportJavaFunction")) {
            System.out.println("JS callback " + item.msg);
        }
        // Clearing the whole log also drops other tags, such as EventReporter lines from earlier
        // sections.
        ShadowLog.clear();
    }

    /** The label of the full-screen ad on screen, or "none". */
    private static String adOnScreen(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A group with exactly two children, a TextView then a Button, is taken as the
            // full-screen ad. The first match, depth first, wins.
            if (group.getChildCount() == 2 && group.getChildAt(1) instanceof Button
                    && group.getChildAt(0) instanceof TextView) {
                return ((TextView) group.getChildAt(0)).getText().toString();
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                String label = adOnScreen(group.getChildAt(i));
                if (!label.equals("none")) return label;
            }
        }
        return "none";
    }
}
