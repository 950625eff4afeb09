package com.alrebex.bridge;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.reward.RewardVideoListener;
import app.reward.RewardVideoManager;

import com.alrebex.RXError;
import com.alrebex.open.R;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.reward.RXRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import server.StandInServer;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Plays Unity's part for the RX ad SDK under Robolectric, after the app has started: the game script's calls to
 * RXSDKBridge (init, then a splash load; an interstitial's load, show, tap and close; a rewarded video's load, show,
 * play to the end and close) and what its listeners receive, printed. The ad-server stand-in answers
 * from src/test/resources/adserver/offers.json once a format's loader is in the build. Run with:
 * mvn -q test -Dtest=com.alrebex.bridge.Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

    /**
     * Listeners add from other threads while print() reads and clears the list, which is why a
     * copy-on-write list is used.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void unityScript() throws Exception {
        // The launcher activity is looked up from the package's manifest rather than named, so the
        // test starts whatever the app launches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        // This is set before the first bridge call, as the game's own calls come after its
        // activity has started.
        UnityPlayer.currentActivity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), main).setup().get();

        // Each server closes at the end of its block. Later sections start new ones with other
        // offer files.
        try (AdServer server = AdServer.start(Paths.get("src/test/resources/adserver/offers.json"))) {
            RXSDKBridge.init("rx-demo-app", new RXBridgeInitListener() {
                public void onSDKInitSuccess() { heard.add("init: onSDKInitSuccess"); }
                public void onSDKInitFailure(String msg) { heard.add("init: onSDKInitFailure " + msg); }
            });
            // init answers off this thread, so print waits for the one answer.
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
            // Under Robolectric, showSplash only queues the started intent. The test builds the
            // splash activity from that intent itself.
            Activity splash = Robolectric.buildActivity(RXSplashBridgeActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            print(1);
            View screen = splash.getWindow().getDecorView();
            // The decor view must be measured and laid out at an exact 1080x1920 before it is
            // drawn. Unlaid views have no size and draw nothing.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            // NATIVE graphics mode on the class gives the bitmap real pixels, so the PNG shows the
            // screen.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The tapped view is the first child of the container's first child. A change to the
            // splash layout changes what gets tapped.
            ViewGroup container = splash.findViewById(com.alrebex.open.R.id.rx_bridge_splash_container);
            ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
            print(2);
            // This waits up to 200 × 50 ms = 10 s for the click to start an activity. peek leaves
            // the intent queued for the next line.
            for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // The click goes to the ad server first, which is recorded in server.clicks, before
            // the opened page's intent.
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
            // The arguments are width, height, x and y: a 280x200 native at (20, 120), as
            // NativeBannerTest asserts.
            RXSDKBridge.showNative("rx-native-unit", 280, 200, 20, 120);
            print(3);
            RXSDKBridge.destroyNative();
            // One idle pass lets any removal queued on the main thread run before where() looks.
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
            // The last argument is the refresh time in ms. The 30 s idle below lets one refresh
            // load and show again.
            RXSDKBridge.showBanner("rx-banner-unit", 0, 300, 50, 30_000);
            print(3);
            System.out.println("(30 s later)");
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            print(3);

            // Interstitial: load, ready, show (the activity with the offer's image, text and button), tap, close
            RXSDKBridge.setRXInterstitialListener("rx-inter-unit", new RXBridgeInterstitialListener() {
                public void success(String adInfo) { heard.add("interstitial: success " + adInfo); }
                public void failure(String adInfo, String msg) { heard.add("interstitial: failure " + adInfo + " " + msg); }
                public void onAdShow(String adInfo) { heard.add("interstitial: onAdShow " + adInfo); }
                public void onAdShowFail(String adInfo, String msg) { heard.add("interstitial: onAdShowFail " + msg); }
                public void onAdClick(String adInfo) { heard.add("interstitial: onAdClick " + adInfo); }
                public void onAdClose(String adInfo) { heard.add("interstitial: onAdClose " + adInfo); }
            });
            RXSDKBridge.loadInterstitial("rx-inter-unit");
            print(1);
            System.out.println("isInterstitialReady: " + RXSDKBridge.isInterstitialReady("rx-inter-unit"));
            RXSDKBridge.showInterstitial("rx-inter-unit");
            // started() skips intents without a component, such as a store jump from the earlier
            // click.
            Activity interstitial = started();
            print(1);
            describe(interstitial);
            // A tap on the call-to-action gives onAdClick, which is the one answer the next print
            // waits for.
            interstitial.findViewById(R.id.roulax_ad_cta).performClick();
            print(1);
            // Closing should give onAdClose. Readiness is asked again afterwards, once the shown
            // ad has been used.
            interstitial.findViewById(R.id.roulax_ad_close).performClick();
            print(1);
            System.out.println("isInterstitialReady: " + RXSDKBridge.isInterstitialReady("rx-inter-unit"));

            // Rewarded video: load, ready, show (the video activity), the player driven to the video's end, close
            RXSDKBridge.setRXRewardVideoListener("rx-reward-unit", new RXBridgeRewardVideoListener() {
                public void success(String adInfo) { heard.add("reward video: success " + adInfo); }
                public void failure(String adInfo, String msg) { heard.add("reward video: failure " + adInfo + " " + msg); }
                public void onAdShow(String adInfo) { heard.add("reward video: onAdShow " + adInfo); }
                public void onAdShowFail(String adInfo, String msg) { heard.add("reward video: onAdShowFail " + msg); }
                public void onAdClick(String adInfo) { heard.add("reward video: onAdClick " + adInfo); }
                public void onAdClose(String adInfo) { heard.add("reward video: onAdClose " + adInfo); }
                public void onRewarded(String adInfo) { heard.add("reward video: onRewarded " + adInfo); }
            });
            RXSDKBridge.loadRewardVideo("rx-reward-unit");
            print(1);
            System.out.println("isRewardVideoReady: " + RXSDKBridge.isRewardVideoReady("rx-reward-unit"));
            RXSDKBridge.showRewardVideo("rx-reward-unit");
            Activity video = started();
            ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.roulax_video_view));
            System.out.println("screen: " + video.getClass().getSimpleName() + " playing " + player.getVideoPath());
            // The shadow VideoView plays nothing. The prepared and completion callbacks are called
            // by hand, with a null player.
            player.getOnPreparedListener().onPrepared(null);
            print(1);
            player.getOnCompletionListener().onCompletion(null);
            print(1);
            video.findViewById(R.id.roulax_ad_close).performClick();
            print(1);
            System.out.println("isRewardVideoReady: " + RXSDKBridge.isRewardVideoReady("rx-reward-unit"));

            // The app's RewardVideoManager: init with the app id and unit, then showIfReady before and after its load
            // (it loads nothing here: its network check names the connectivity service by a hidden string)
            RewardVideoManager manager = RewardVideoManager.getInstance();
            manager.setListener(new RewardVideoListener() {
                public void failure(RXAdInfo adInfo, RXError error) { heard.add("manager: failure " + error.getMsg()); }
                public void success(RXAdInfo adInfo, RXRewardVideoAd ad) { heard.add("manager: success " + adInfo); }
                public void onAdClick(RXAdInfo adInfo) { heard.add("manager: onAdClick"); }
                public void onRewarded(RXAdInfo adInfo) { heard.add("manager: onRewarded " + adInfo); }
                public void onAdShow(RXAdInfo adInfo) { heard.add("manager: onAdShow"); }
                public void onAdShowFail(RXAdInfo adInfo, RXError error) { heard.add("manager: onAdShowFail " + error.getMsg()); }
                public void onAdClose(RXAdInfo adInfo) { heard.add("manager: onAdClose"); }
            });
            manager.init(RuntimeEnvironment.getApplication(), "rx-demo-app", "rx-manager-unit");
            // The first showIfReady comes before any load answer. print(1) then waits up to 10 s
            // before the second.
            System.out.println("manager showIfReady: " + manager.showIfReady());
            print(1);
            System.out.println("manager showIfReady: " + manager.showIfReady());
        }

        // No offer on the server now (the shown one has left the cache)
        Path noOffers = Files.writeString(Paths.get("target/no-offers.json"), "{\"app_id\": \"rx-demo-app\", \"offers\": []}");
        // This server has no offers, so the loads below can only fail or stay silent.
        try (AdServer server = AdServer.start(noOffers)) {
            RXSDKBridge.loadInterstitial("rx-inter-unit");
            print(1);
            RXSDKBridge.showInterstitial("rx-inter-unit");
            ShadowLooper.idleMainLooper();
            // print(1) cleared heard, so anything listed here came from the show itself.
            System.out.println("interstitial shown with nothing loaded: " + (heard.isEmpty() ? "no answer" : heard));
            RXSDKBridge.loadRewardVideo("rx-reward-unit");
            print(1);
            RXSDKBridge.showRewardVideo("rx-reward-unit");
            ShadowLooper.idleMainLooper();
            System.out.println("reward video shown with nothing loaded: " + (heard.isEmpty() ? "no answer" : heard));
        }

        // RX native icon: a load with two icon offers; the icon's data; its impression (to the analytics stand-in); a click,
        // which opens the offer's store page and refreshes the icon to the other offer; an unknown unit; no offer
        RXBridgeNativeIconListener iconListener = new RXBridgeNativeIconListener() {
            public void success(String adInfo) { heard.add("icon: success " + adInfo); }
            public void failure(String adInfo, String msg) { heard.add("icon: failure " + adInfo + " " + msg); }
            public void onAdShowSuccess(String adInfo) { heard.add("icon: onAdShowSuccess"); }
            public void onAdShowFailure(String adInfo, String msg) { heard.add("icon: onAdShowFailure " + msg); }
            public void onRefresh(String adInfo, String imgUrl) { heard.add("icon: onRefresh " + imgUrl); }
            public void onClosed(String adInfo) { heard.add("icon: onClosed"); }
            public void onRewarded(String adInfo) { heard.add("icon: onRewarded"); }
        };
        RXSDKBridge.setRXNativeIconListener("rx-icon-unit", iconListener);
        try (AdServer server = AdServer.start(Paths.get("src/test/resources/adserver/icons.json"))) {
            RXSDKBridge.loadNativeIcon("rx-icon-unit");
            print(1);
        }
        try (StandInServer analytics = StandInServer.start()) {
            System.out.println("icon: resource " + RXSDKBridge.getNativeIconResource("rx-icon-unit"));
            RXSDKBridge.onNativeIconImpression("rx-icon-unit");
            for (StandInServer.Request got; (got = analytics.next(3)) != null; ) {
                System.out.println("icon: the analytics stand-in got " + got.method + " " + got.host + got.path + " "
                        + (got.params.containsKey("message") ? new JSONArray(got.params.get("message")).getJSONObject(0).get("key") : ""));
            }
        }
        // The click needs the ad server again, for the click and the refresh to the other offer.
        // print(2) waits for both answers.
        try (AdServer server = AdServer.start(Paths.get("src/test/resources/adserver/icons.json"))) {
            RXSDKBridge.callNativeIconClick("rx-icon-unit");
            print(2);
            System.out.println("icon: opened " + opened());
            System.out.println("icon: resource " + RXSDKBridge.getNativeIconResource("rx-icon-unit"));
        }
        // The result is printed in quotes so an empty one is visible.
        System.out.println("icon: resource of an unknown unit \"" + RXSDKBridge.getNativeIconResource("rx-no-unit") + "\"");
        try (AdServer server = AdServer.start(Paths.get("src/test/resources/adserver/no-offers.json"))) {
            RXSDKBridge.setRXNativeIconListener("rx-icon-none", iconListener);
            RXSDKBridge.loadNativeIcon("rx-icon-none");
            print(1);
        }

        // RX flow icon: show before a load; load; the three show forms over the game's screen; drag, tap, hide, dismiss
        RXBridgeFlowIconListener flowListener = new RXBridgeFlowIconListener() {
            public void success(String adInfo) { heard.add("flow: success " + adInfo); }
            public void failure(String adInfo, String msg) { heard.add("flow: failure " + adInfo + " " + msg); }
            public void onCreated(String adInfo) { heard.add("flow: onCreated"); }
            public void onCreateError(String adInfo, String msg) { heard.add("flow: onCreateError " + msg); }
            public void onShow(String adInfo) { heard.add("flow: onShow"); }
            public void onShowFailure(String adInfo, String msg) { heard.add("flow: onShowFailure " + msg); }
            public void onHide(String adInfo) { heard.add("flow: onHide"); }
            public void onDismiss(String adInfo) { heard.add("flow: onDismiss"); }
            public void onClick(String adInfo) { heard.add("flow: onClick"); }
            public void onRewarded(String adInfo) { heard.add("flow: onRewarded"); }
        };
        RXSDKBridge.setRXFlowIconListener("rx-flow-unit", flowListener);
        RXSDKBridge.showFlowIcon("rx-flow-unit", false, 0, 0);
        ShadowLooper.idleMainLooper();
        // heard is not cleared here, so whatever arrived is printed again by the next print.
        System.out.println("flow: show before a load, heard " + heard + ", windows " + flowWindow());
        try (AdServer server = AdServer.start(Paths.get("src/test/resources/adserver/icons.json"))) {
            RXSDKBridge.loadFlowIcon("rx-flow-unit");
            print(1);
            RXSDKBridge.showFlowIcon("rx-flow-unit", false, 0, 0);
            print(2);
            System.out.println("flow: default place " + flowWindow());
            RXSDKBridge.dismissFlowIcon("rx-flow-unit");
            // The last two numbers are the place: pixels here, per the label below, and percent in
            // the percent form.
            RXSDKBridge.showFlowIconWithLocation("rx-flow-unit", false, 100, 100, 40, 60);
            print(3);
            System.out.println("flow: at (40, 60) " + flowWindow());
            RXSDKBridge.dismissFlowIcon("rx-flow-unit");
            RXSDKBridge.showFlowIconWithPercentLocation("rx-flow-unit", true, 100, 100, 50, 100);
            print(3);
            System.out.println("flow: at (50 %, 100 %) " + flowWindow());

            View icon = flowIcon();
            // Coordinates are in the icon view's own frame. Moving from (160, 400) to (60, 200) is
            // the (-100, -200) drag printed below.
            touch(icon, MotionEvent.ACTION_DOWN, 160, 400);
            touch(icon, MotionEvent.ACTION_MOVE, 60, 200);
            touch(icon, MotionEvent.ACTION_UP, 60, 200);
            System.out.println("flow: dragged by (-100, -200), settled " + flowWindow());
            // Three idle seconds let any timer started after the drag run before the window is
            // read again.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("flow: left alone 3 s " + flowWindow());
            // DOWN and UP at one point with no MOVE between them make a tap, not a drag.
            touch(icon, MotionEvent.ACTION_DOWN, 10, 250);
            touch(icon, MotionEvent.ACTION_UP, 10, 250);
            print(1);
            System.out.println("flow: tapped " + flowWindow() + ", opened " + opened());
            RXSDKBridge.hideFlowIcon("rx-flow-unit");
            print(1);
            System.out.println("flow: hidden " + flowWindow());
            RXSDKBridge.dismissFlowIcon("rx-flow-unit");
            print(1);
            System.out.println("flow: dismissed, windows " + flowWindow());
        }
        try (AdServer server = AdServer.start(Paths.get("src/test/resources/adserver/no-offers.json"))) {
            RXSDKBridge.setRXFlowIconListener("rx-flow-none", flowListener);
            RXSDKBridge.loadFlowIcon("rx-flow-none");
            print(1);
        }
    }

    /** The activity that the SDK started last, brought up as the framework would. */
    private static Activity started() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This assumes an intent with a component is queued. If the queue runs out, intent is null
        // and this throws.
        while (intent.getComponent() == null) { // a click's jump to the store
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** What an ad's screen shows: its picture and texts. */
    private static void describe(Activity activity) {
        ImageView image = activity.findViewById(R.id.roulax_inter_image);
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", image "
                + (image.getDrawable() == null ? "none" : image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()));
        for (int id : new int[]{R.id.roulax_ad_desc, R.id.roulax_ad_cta, R.id.roulax_ad_close}) {
            TextView text = activity.findViewById(id);
            if (text != null) System.out.println("  \"" + text.getText() + "\"");
        }
    }

    /** Where the bridge's container of that format is on the game's screen, and what it holds. */
    private static String where(String format) {
        try {
            // The private static field is read by the name format + "Container". Renaming the
            // field breaks this.
            java.lang.reflect.Field field = RXSDKBridge.class.getDeclaredField(format + "Container");
            field.setAccessible(true);
            android.view.ViewGroup container = (android.view.ViewGroup) field.get(null);
            // A null container and one detached from its parent both count as not on screen.
            return container == null || container.getParent() == null ? "no " + format + " on screen"
                    : format + " at (" + (int) container.getX() + ", " + (int) container.getY() + ") size "
                    + container.getLayoutParams().width + "x" + container.getLayoutParams().height + " holding " + container.getChildCount() + " view(s)";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the next activity started shows (a click's target), waiting up to 10 s for it. */
    private static Object opened() throws InterruptedException {
        // The wait is 200 × 50 ms = 10 s. It gives the data of the first started intent, or null
        // if none came.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started.getData();
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The flow icon's window over the game's screen (a panel window on the game's), or null. */
    private static View flowIcon() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The first panel-type window is taken as the icon. Any other panel window would be
            // mistaken for it.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                return view;
            }
        }
        return null;
    }

    /** Where the flow icon's window is: "x,y wxh visible". */
    private static String flowWindow() {
        View icon = flowIcon();
        if (icon == null) {
            return "none";
        }
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) icon.getLayoutParams();
        return place.x + "," + place.y + " " + place.width + "x" + place.height
                + (icon.getVisibility() == View.VISIBLE ? " visible" : " hidden");
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are 0. Idling after each event lets work the handler posted run
        // before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Prints what the listeners receive, waiting up to 10 s for [count] answers (they come off the caller's thread). */
    private void print(int count) throws InterruptedException {
        // This returns early once [count] answers are in. Answers that arrive later are printed by
        // the next call.
        for (int i = 0; i < 200 && heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        for (String line : heard) {
            System.out.println(line);
        }
        // Clearing makes each call print only what came since the last one.
        heard.clear();
    }
}
