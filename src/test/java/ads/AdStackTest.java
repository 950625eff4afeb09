package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.StandInAd;
import com.appsflyer.ad.AppsFlyerAppOpenAd;
import com.appsflyer.ad.AdDispatcher;
import com.appsflyer.ad.ctrl.admob.AdmobAppOpenAd;
import com.appsflyer.ad.InterstitialController;
import com.appsflyer.ad.BannerController;
import com.appsflyer.ad.RewardedController;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tube.funmaker.tiktube.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.max.BannerAdWrapper;
import app.util.AppUtils;
import callback.AdCallback;
import com.appsflyer.AppGlobals;
import settings.SettingsStore;
import tracking.RevenueTracker;

/**
 * The LayaAir ad stack from the app's start: the settings map names the MAX and AdMob units (their keys are hidden,
 * so they all read the map's "" entry), the dispatcher boots the stack, the launcher attaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStackTest {

    /**
     * Records the game's callbacks in the order they arrive. The tests compare exact sequences.
     */
    private final List<String> heard = new ArrayList<>();
    private final AdCallback game = new AdCallback() {
        public void onAdLoaded(String p) { heard.add("loaded " + p); }
        public void onAdFailed(String p) { heard.add("failed " + p); }
        public void onAdShow(String p) { heard.add("show " + p); }
        public void onAdClicked(String p) { heard.add("clicked " + p); }
        public void onAdClosed(String p) { heard.add("closed " + p); }
        public void onAdRewarded(String p) { heard.add("rewarded " + p); }
    };
    private ActivityController<MainActivity> launcher;

    /** The controllers are the process's singletons: each test starts them without a unit, as a fresh process. */
    @Before
    public void freshProcess() throws Exception {
        // These controllers are process-wide singletons, so an earlier test's unit or ad would
        // leak into the next one without this reset.
        for (Object controller : new Object[]{InterstitialController.getInstance(), RewardedController.getInstance(), BannerController.getInstance()}) {
            set(controller, "adUnitId", "");
        }
        set(InterstitialController.getInstance(), "interstitialAd", null);
        set(RewardedController.getInstance(), "rewardedAd", null);
        set(null, BannerController.class, "bannerAd", null);
        set(AppsFlyerAppOpenAd.getInstance(), "mUnitId", "");
        set(AppsFlyerAppOpenAd.getInstance(), "appOpenAd", null);
        set(null, AppsFlyerAppOpenAd.class, "isShowingAd", false);
        set(null, AdmobAppOpenAd.class, "isShowingAd", false);
        // No paid revenue unless a test sets it.
        StandInAd.revenue = 0;
    }

    /** The settings' attributes arrive as the server would give them (the store's own keys are hidden). */
    public static void setAttributes(Map<String, String> attributes) throws Exception {
        // Reaches the store's private data by reflection, so renaming the field or the method
        // makes this throw.
        Field data = SettingsStore.class.getDeclaredField("settingsData");
        data.setAccessible(true);
        Object settings = data.get(SettingsStore.getInstance());
        Method setAttributes = settings.getClass().getDeclaredMethod("setAttributes", Map.class);
        setAttributes.setAccessible(true);
        setAttributes.invoke(settings, attributes);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        set(target, target.getClass(), name, value);
    }

    /**
     * A static field is set by passing a null target together with its declaring class.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The settings' attributes arrive (the store's own keys are hidden), the app boots the stack, the launcher starts. */
    private Activity start(Map<String, String> attributes) throws Exception {
        setAttributes(attributes);
        // The attributes are set before init, and the listeners before the launcher starts, as at
        // the app's start.
        AdDispatcher.getInstance().init(RuntimeEnvironment.getApplication());
        AdDispatcher.getInstance().setRewardListener(game);
        AdDispatcher.getInstance().setShowListener(game);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work posted during start, so the loads have finished before the test goes on.
        ShadowLooper.idleMainLooper();
        return launcher.get();
    }

    private Activity start() throws Exception {
        // A single "" entry gives "max-unit" to every unit.
        return start(Collections.singletonMap("", "max-unit"));
    }

    /** The Close button of the full-screen ad with that label, or null. */
    private static Button closeOf(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A full-screen ad is a group whose first child is its label and whose second child is
            // its Close button. The cast throws if that second child is not a Button.
            View first = group.getChildCount() > 0 ? group.getChildAt(0) : null;
            if (first instanceof TextView && label.contentEquals(((TextView) first).getText())) {
                return (Button) group.getChildAt(1);
            }
            // Searches depth first, and the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                Button close = closeOf(group.getChildAt(i), label);
                if (close != null) return close;
            }
        }
        return null;
    }

    private void close(Activity activity, String label) {
        // Throws NullPointerException when no ad with that label is on screen, which fails the
        // test.
        closeOf(activity.getWindow().getDecorView(), label).performClick();
        // Lets the close's posted callbacks run before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRewardedAdForAPlacementShowsAndItsRewardReachesTheGame() throws Exception {
        Activity activity = start();
        assertTrue(AdDispatcher.getInstance().isAdAvailable("level_end"));

        AdDispatcher.getInstance().showAd("level_end");
        ShadowLooper.idleMainLooper();
        // Until the ad is closed only the show is heard. The reward comes before the close.
        assertEquals(List.of("show level_end"), heard);
        close(activity, "REWARDED ad");
        assertEquals(List.of("show level_end", "rewarded level_end", "closed level_end"), heard);
    }

    @Test
    public void anInterstitialShowsWithoutAReward() throws Exception {
        Activity activity = start();
        assertTrue(AdDispatcher.getInstance().hasCachedAd("pause"));

        AdDispatcher.getInstance().showAdNoReward("pause");
        ShadowLooper.idleMainLooper();
        close(activity, "INTER ad");
        assertEquals(List.of("show pause", "closed pause"), heard);
    }

    @Test
    public void withNoRewardedAdReadyAnInterstitialShowsAndItsCloseRewards() throws Exception {
        Activity activity = start();
        // The first show uses up the loaded rewarded ad, so the second show finds none ready.
        AdDispatcher.getInstance().showAd("first");
        ShadowLooper.idleMainLooper();
        // Clears the first show's callbacks, so only the second show's are checked.
        heard.clear();

        AdDispatcher.getInstance().showAd("second");
        ShadowLooper.idleMainLooper();
        close(activity, "INTER ad");
        // Only these two callbacks are required. Others may also be heard.
        assertTrue(heard.toString(), heard.containsAll(List.of("rewarded second", "closed second")));
    }

    @Test
    public void availabilityIsFalseBeforeTheLoadAndTrueAfter() throws Exception {
        // Init with no settings and no launcher, so nothing has loaded yet.
        AdDispatcher.getInstance().init(RuntimeEnvironment.getApplication());
        assertFalse(AdDispatcher.getInstance().isAdAvailable("level_end"));
        start();
        assertTrue(AdDispatcher.getInstance().isAdAvailable("level_end"));
    }

    @Test
    public void withNoUnitInTheSettingsNothingIsAvailableOrShown() throws Exception {
        Activity activity = start(Collections.emptyMap());
        assertFalse(AdDispatcher.getInstance().isAdAvailable("level_end"));

        AdDispatcher.getInstance().showAd("level_end");
        ShadowLooper.idleMainLooper();
        // Nothing is shown, and the game hears nothing, not even a failure.
        assertNull(closeOf(activity.getWindow().getDecorView(), "REWARDED ad"));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void theBannerIsAttachedAtTheBottomOfTheGame() throws Exception {
        Activity activity = start();
        AdDispatcher.getInstance().showBanner(0);
        ShadowLooper.idleMainLooper();

        // The game's view is the content's first child, and the banner is expected to be its last
        // child.
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View banner = game.getChildAt(game.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(width, params.width);
        // The height is the width divided by 6.4, truncated: a width of 1080 gives 168.
        assertEquals((int) (width / 6.4f), params.height);
    }

    @Test
    public void aLaterScreenGetsABannerOfItsOwn() throws Exception {
        start();
        AdDispatcher.getInstance().showBanner(0);
        ShadowLooper.idleMainLooper();
        // The first screen is destroyed, so the banner must be built again on the next screen, as
        // the context check shows.
        launcher.pause().stop().destroy();

        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AdDispatcher.getInstance().showBanner(0);
        ShadowLooper.idleMainLooper();
        ViewGroup game = (ViewGroup) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        View banner = game.getChildAt(game.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        assertSame(next, banner.getContext());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aBannerAddedWithASizeInDpTakesItInPixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        new BannerAdWrapper("max-unit", activity).addTo(layout, 320, 50);

        ViewGroup.LayoutParams params = layout.getChildAt(0).getLayoutParams();
        assertEquals(960, params.width);
        assertEquals(150, params.height);
    }

    @Test
    public void anAdsPaidRevenueReachesTheRevenueReporters() throws Exception {
        Activity activity = start();
        // A non-zero revenue makes the shown ad report a paid impression.
        StandInAd.revenue = 0.02;
        ShadowLog.clear();
        AdDispatcher.getInstance().showAdNoReward("pause");
        ShadowLooper.idleMainLooper();

        // the attribution event carries the normalised network; the revenue tracker logs each paid impression
        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream().anyMatch(log -> log.msg.endsWith(" stand-in")));
        assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        close(activity, "INTER ad");
    }

    @Test
    public void revenueThresholdsFireWhenTheDaysTotalCrossesThem() {
        RevenueTracker tracker = RevenueTracker.getInstance();
        tracker.init();
        tracker.setMediaSource("{\"\": 0.05}");
        // the tracker's keys are hidden, so each of its values is under "": a new day starts from a marker of 0
        try {
            // Reset before each call, so the second call starts a new day: its total is 0.06
            // alone, not 0.09.
            AppUtils.writeLong(AppGlobals.getApplication(), "", 0L);
            ShadowLog.clear();
            tracker.trackRevenue("{\"\": 0.03}");
            // the impression, the pending sum and the weighted partner's share
            assertEquals(3, ShadowLog.getLogsForTag("FirebaseAnalytics").size());

            AppUtils.writeLong(AppGlobals.getApplication(), "", 0L);
            ShadowLog.clear();
            tracker.trackRevenue("{\"\": 0.06}");
            // the same, and each of the five thresholds (all read from "") crossed
            assertEquals(8, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        } finally {
            // the app's other readers of "" (the settings store) expect text there
            AppUtils.putString(AppGlobals.getApplication(), "", null);
        }
    }

    @Test
    public void anAppOpenAdShowsWhenTheAppComesBackToTheFront() throws Exception {
        Activity activity = start();
        // Going to the back and returning to the front is what shows the app-open ads.
        launcher.pause().stop();
        ShadowLooper.idleMainLooper();
        launcher.start().resume();
        ShadowLooper.idleMainLooper();

        // Both the MAX and the AdMob app-open ads must be on screen, since close throws when one
        // is missing.
        close(activity, "APPOPEN ad");
        close(activity, "App open ad");
    }

    /** The app goes to the back and comes to the front again with that screen; the MAX app-open ad is closed. */
    private static void backToTheFront(ActivityController<?> screen) {
        screen.pause().stop();
        ShadowLooper.idleMainLooper();
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        Button close = closeOf(screen.get().getWindow().getDecorView(), "APPOPEN ad");
        // The MAX app-open ad may be absent, so it is closed only if found.
        if (close != null) close.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAppOpenAdThatFailedToShowMakesWayForANewOne() throws Exception {
        Activity activity;
        // Makes the AdMob app-open ad loaded at start unusable. The flag is reset in finally so
        // later tests are unaffected.
        AppOpenAd.unusable = true;
        try {
            activity = start();
        } finally {
            AppOpenAd.unusable = false;
        }
        backToTheFront(launcher);
        // The failed show leaves no AdMob app-open ad on screen.
        assertNull(closeOf(activity.getWindow().getDecorView(), "App open ad"));

        // The next return to the front loads and shows a fresh one.
        backToTheFront(launcher);
        close(activity, "App open ad");
    }

    @Test
    public void anAppOpenAdShowsOnTheScreenThatFollowsAFinishedOne() throws Exception {
        start();
        launcher.pause();
        // The next screen is created while the first is paused and before it is destroyed, as in a
        // change of screen.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        launcher.stop().destroy();
        ShadowLooper.idleMainLooper();

        backToTheFront(next);
        close(next.get(), "App open ad");
    }
}
