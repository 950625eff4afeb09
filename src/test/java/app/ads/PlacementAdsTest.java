package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.FenreriaServer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.appsflyer.ad.AdDispatcher;
import com.fenreria.sdk.interactive.InteractiveAdView;
import com.spin.ok.gp.OkSpin;
import com.tube.funmaker.tiktube.MainActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.bridge.AppsFlyerBridge;
import app.rewarded.RewardedAdManager;

/** The game's placement calls, answered by the OkSpin, BD and Fenreria stand-ins, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlacementAdsTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    /** The settings name the placements' ids (their keys are hidden: the map's "" entry); the app boots, the launcher starts. */
    private void start() throws Exception {
        ads.AdStackTest.setAttributes(Collections.singletonMap("", "placement-app"));
        AdDispatcher.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** The views that the placements added to the activity's content, depth first. */
    private List<View> shown(ViewGroup group, List<View> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            views.add(v);
            if (v instanceof ViewGroup) {
                shown((ViewGroup) v, views);
            }
        }
        return views;
    }

    /** Runs the main looper until the condition holds (the ad server answers on other threads), at most 30 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 600 rounds of 50 ms, which is 30 s. A timeout returns quietly, so the next
        // assertion is what fails.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Throws when the content has no views.
     */
    private View last() {
        List<View> views = shown(activity.findViewById(android.R.id.content), new ArrayList<>());
        return views.get(views.size() - 1);
    }

    @Test
    public void okSpinIconAtTheRectAndOfferwallOrdersOnClose() throws Exception {
        start();
        AdFacade ads = AdFacade.getInstance();
        ads.setCallback(heard::add);
        ShadowLooper.idleMainLooper();

        ads.loadIcon("icon-1");
        ShadowLooper.idleMainLooper();
        assertTrue(ads.isAdReady("icon-1"));
        ads.showAd("icon-1", 10, 20, 100, 120);
        View icon = last();
        assertEquals(100, icon.getLayoutParams().width);
        assertEquals(120, icon.getLayoutParams().height);
        assertEquals(10f, icon.getX(), 0);
        assertEquals(20f, icon.getY(), 0);
        ads.removeIcon("icon-1");
        assertNull(icon.getParent());

        ads.playAd("wall-1");
        OkSpin.userEarned("r-1", "o-1");
        OkSpin.userClosed("wall-1");
        ShadowLooper.idleMainLooper();
        // Closing the offerwall gives exactly one report, and it carries the earned order o-1.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).contains("o-1"));

        ads.notifyPayout("o-1"); // paid out: the next close has no order to report
        ShadowLooper.idleMainLooper();
        OkSpin.userClosed("wall-1");
        ShadowLooper.idleMainLooper();
        // The second close adds nothing.
        assertEquals(1, heard.size());
    }

    @Test
    public void bdFloatIconAtTheRectAskedThenHidden() throws Exception {
        start();
        ads.bd.AdManager bd = ads.bd.AdManager.getInstance();
        // The listener records its arguments in the order posId, ok, width, height, left, top.
        bd.setFloatIconListener((posId, ok, w, h, left, top) -> heard.add(posId + " " + ok + " " + w + " " + h + " " + left + " " + top));
        ShadowLooper.idleMainLooper();

        AdFacade.getInstance().showFloatIcon("float-1", 30, 40, 80, 90);
        ShadowLooper.idleMainLooper();
        // showFloatIcon takes x, y, width, height, but the listener reports width, height, left,
        // top.
        assertEquals(List.of("float-1 true 80 90 30 40"), heard);
        // The last view's parent is the icon's frame, which holds the asked size and offsets.
        FrameLayout frame = (FrameLayout) last().getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(List.of(80, 90, 30, 40), List.of(lp.width, lp.height, lp.leftMargin, lp.topMargin));
        assertTrue(bd.isIconShowing("float-1"));

        AdFacade.getInstance().hideFloatIcon("float-1");
        // Hiding sets the frame's parent to GONE. The icon is not removed.
        assertEquals(View.GONE, ((View) frame.getParent()).getVisibility());
    }

    @Test
    public void okSpinAndBdIconsShownAgainGoToTheRecreatedActivity() throws Exception {
        start();
        AdFacade ads = AdFacade.getInstance();
        ads.loadIcon("icon-2");
        ShadowLooper.idleMainLooper();
        ads.showAd("icon-2", 10, 20, 100, 120);
        ads.showFloatIcon("float-2", 30, 40, 80, 90);
        ShadowLooper.idleMainLooper();

        activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // recreated: its attach hands over the new one
        ShadowLooper.idleMainLooper();
        ads.showAd("icon-2", 10, 20, 100, 120);
        ads.showFloatIcon("float-2", 30, 40, 80, 90);
        ShadowLooper.idleMainLooper();
        List<String> sizes = new ArrayList<>();
        for (View v : shown(activity.findViewById(android.R.id.content), new ArrayList<>())) {
            sizes.add(v.getLayoutParams().width + "x" + v.getLayoutParams().height);
        }
        assertTrue(sizes.toString(), sizes.contains("100x120")); // the OkSpin icon
        assertTrue(sizes.toString(), sizes.contains("80x90")); // the BD float icon's frame
    }

    @Test
    public void fenreriaStartsAndTheScriptsInteractiveAdTakesTheRectAsked() throws Exception {
        // The field name must match RewardedAdManager's own, or the reflection throws.
        Field instance = RewardedAdManager.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh process: no container on an earlier activity
        JSONObject given = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/fenreria/server.json"))));
        Path answers = Files.createTempFile("fenreria", ".json");
        // The server's answers carry the same key and secret that the settings give,
        // "placement-app".
        Files.write(answers, given.put("app_key", "placement-app").put("app_secret", "placement-app").toString().getBytes());
        try (FenreriaServer server = FenreriaServer.start(answers)) {
            start();
            await(RewardedAdManager.getInstance()::isInitialized);
            // The first request the server saw must be the query.
            assertEquals("/api/ig/sdk/query", server.queries.get(0));

            AppsFlyerBridge.showAdInRect("main", 24, 48, 320, 180, false);
            ShadowLooper.idleMainLooper();
            // The last view is the WebView, and its parent is the interactive view sized and
            // placed at the rect.
            InteractiveAdView view = (InteractiveAdView) last().getParent();
            assertEquals(List.of(320, 180, 24, 48), List.of(view.getLayoutParams().width, view.getLayoutParams().height,
                    (int) view.getX(), (int) view.getY()));
            // The URL is loaded asynchronously, so the test waits until there is one.
            await(() -> shadowOf((WebView) last()).getLastLoadedUrl() != null);
            assertEquals("https://api.adservice.example/files/interactive.html", shadowOf((WebView) last()).getLastLoadedUrl());

            activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // recreated: its attach hands over the new one
            ShadowLooper.idleMainLooper();
            // The same call after recreation must put the ad on the new activity.
            AppsFlyerBridge.showAdInRect("main", 24, 48, 320, 180, false);
            ShadowLooper.idleMainLooper();
            assertTrue(last().getParent() instanceof InteractiveAdView);
        } finally {
            // The temporary file is deleted even when a check fails.
            Files.delete(answers);
        }
    }
}
