package com.alrebex.bridge;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Plays Unity's part for the RX ad SDK under Robolectric, after the app has started: the game script's calls to
 * RXSDKBridge (init, then a splash load) and what its listeners receive, printed. The ad-server stand-in answers
 * from src/test/resources/adserver/offers.json once a format's loader is in the build. Run with:
 * mvn -q test -Dtest=com.alrebex.bridge.Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

            // splash: ready, shown by the splash activity (its screen written to target/splash.png), a tap on the ad
            System.out.println("splash: isSplashReady " + RXSDKBridge.isSplashReady("rx-splash-unit"));
            RXSDKBridge.showSplash("rx-splash-unit");
            Activity splash = Robolectric.buildActivity(RXSplashBridgeActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            print(1);
            View screen = splash.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ViewGroup container = splash.findViewById(com.alrebex.open.R.id.rx_bridge_splash_container);
            ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
            print(2);
            for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            System.out.println("click: ad server asked for " + server.clicks + ", then opened "
                    + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

            // native ad and banner
            RXSDKBridge.setRXNativeListener("rx-native-unit", new RXBridgeNativeListener() {
                public void success(String adInfo) { heard.add("native: success " + adInfo); }
                public void failure(String adInfo, String msg) { heard.add("native: failure " + adInfo + " " + msg); }
                public void onRenderSuccess() { heard.add("native: onRenderSuccess"); }
                public void onRenderFail(String adInfo, String msg) { heard.add("native: onRenderFail " + msg); }
                public void onAdShow(String adInfo) { heard.add("native: onAdShow " + adInfo + ", " + where("native")); }
                public void onAdClose(String adInfo) { heard.add("native: onAdClose " + adInfo); }
                public void onAdClick(String adInfo) { heard.add("native: onAdClick " + adInfo); }
            });
            RXSDKBridge.showNative("rx-native-unit", 280, 200, 20, 120);
            print(3);
            RXSDKBridge.destroyNative();
            ShadowLooper.idleMainLooper();
            System.out.println("destroyNative: " + where("native"));
            RXSDKBridge.setRXBannerListener("rx-banner-unit", new RXBridgeBannerListener() {
                public void success(String adInfo) { heard.add("banner: success " + adInfo); }
                public void failure(String adInfo, String msg) { heard.add("banner: failure " + adInfo + " " + msg); }
                public void onRenderSuccess() { heard.add("banner: onRenderSuccess"); }
                public void onRenderFail(String adInfo, String msg) { heard.add("banner: onRenderFail " + msg); }
                public void onAdShow(String adInfo) { heard.add("banner: onAdShow " + adInfo + ", " + where("banner")); }
                public void onAdClose(String adInfo) { heard.add("banner: onAdClose " + adInfo); }
                public void onAdClick(String adInfo) { heard.add("banner: onAdClick " + adInfo); }
            });
            RXSDKBridge.showBanner("rx-banner-unit", 0, 300, 50, 30_000);
            print(3);
            System.out.println("(30 s later)");
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            print(3);
        }
    }

    /** Where the bridge's container of that format is on the game's screen, and what it holds. */
    private static String where(String format) {
        try {
            java.lang.reflect.Field field = RXSDKBridge.class.getDeclaredField(format + "Container");
            field.setAccessible(true);
            android.view.ViewGroup container = (android.view.ViewGroup) field.get(null);
            return container == null || container.getParent() == null ? "no " + format + " on screen"
                    : format + " at (" + (int) container.getX() + ", " + (int) container.getY() + ") size "
                    + container.getLayoutParams().width + "x" + container.getLayoutParams().height + " holding " + container.getChildCount() + " view(s)";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
