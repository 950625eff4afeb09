package com.alrebex.bridge;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays Unity's part for the RX ad SDK under Robolectric, after the app has started: the game script's calls to
 * RXSDKBridge (init, then a splash load) and what its listeners receive, printed. The ad-server stand-in answers
 * from src/test/resources/adserver/offers.json once a format's loader is in the build. Run with:
 * mvn -q test -Dtest=com.alrebex.bridge.Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void unityScript() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        UnityPlayer.currentActivity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), main).setup().get();

        try (AdServer server = AdServer.start(Paths.get("src/test/resources/adserver/offers.json"))) {
            RXSDKBridge.init("rx-demo-app", new RXBridgeInitListener() {
                public void onSDKInitSuccess() { heard.add("init: onSDKInitSuccess"); }
                public void onSDKInitFailure(String msg) { heard.add("init: onSDKInitFailure " + msg); }
            });
            print(1);

            RXSDKBridge.setRXSplashListener("rx-splash-unit", new RXBridgeSplashListener() {
                public void success(String adInfo) { heard.add("splash: success " + adInfo); }
                public void failure(String adInfo, String msg) { heard.add("splash: failure " + adInfo + " " + msg); }
                public void timeout(String adInfo) { heard.add("splash: timeout " + adInfo); }
                public void onShowSuccess(String adInfo) { heard.add("splash: onShowSuccess " + adInfo); }
                public void onShowFailure(String adInfo, String msg) { heard.add("splash: onShowFailure " + msg); }
                public void onClick(String adInfo) { heard.add("splash: onClick " + adInfo); }
                public void onDismiss(String adInfo) { heard.add("splash: onDismiss " + adInfo); }
            });
            RXSDKBridge.loadSplash("rx-splash-unit", 5);
            print(1);
        }
    }

    /** Prints what the listeners receive, waiting up to 10 s for [count] answers (they come off the caller's thread). */
    private void print(int count) throws InterruptedException {
        for (int i = 0; i < 200 && heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        for (String line : heard) {
            System.out.println(line);
        }
        heard.clear();
    }
}
