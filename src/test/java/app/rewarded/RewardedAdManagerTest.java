package app.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.FenreriaServer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.fenreria.sdk.BasicJsApi;
import com.fenreria.sdk.InteractiveAdApi;
import com.fenreria.sdk.ResultCallback;
import com.fenreria.sdk.SdkInitializationRequest;
import com.fenreria.sdk.SignedRequests;
import com.fenreria.sdk.StatsEvent;
import com.fenreria.sdk.UploadManager;
import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.FenreriaAd;
import com.fenreria.sdk.interactive.InteractiveAdView;
import com.fenreria.sdk.interactive.bean.InteractiveAdBean;
import com.fenreria.sdk.rewardedvideo.RewardedVideoActivity;
import com.fenreria.sdk.rewardedvideo.RewardedVideoAd;
import com.fenreria.sdk.rewardedvideo.RewardedVideoListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The Fenreria SDK as the app reaches it through RewardedAdManager, against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdManagerTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Path answers;
    private JSONObject given;
    private FenreriaServer server;

    @Before
    public void setUp() throws Exception {
        // Static singletons outlive a single test, so they are cleared for each test to build them
        // afresh.
        for (String[] field : new String[][]{{"app.rewarded.RewardedAdManager", "ourInstance"},
                {"com.fenreria.sdk.UploadManager", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The cached ad config is dropped too, so getAdConfig reflects this test's config query.
        Field config = FenreRiaSdk.class.getDeclaredField("adConfig");
        config.setAccessible(true);
        config.set(FenreRiaSdk.getInstance(), null);
        // Tests edit `given` and then call give() to rewrite the file the server reads its answers
        // from.
        given = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/fenreria/server.json")),
                StandardCharsets.UTF_8));
        // A new file for each test, deleted in tearDown after the server is closed.
        answers = Files.createTempFile("fenreria", ".json");
        give();
        server = FenreriaServer.start(answers);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        Files.deleteIfExists(answers);
    }

    private void give() throws Exception {
        Files.write(answers, given.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (the answers come from other threads), at most 30 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper first, so callbacks posted there from other threads get
        // delivered.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fails here if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private RewardedAdManager initialized() throws Exception {
        RewardedAdManager manager = RewardedAdManager.getInstance();
        manager.initialize(RuntimeEnvironment.getApplication(), "demo-key", "demo-secret", "unit-1");
        await(manager::isInitialized);
        return manager;
    }

    @Test
    public void initLoadsTheConfigAndUploadsItsEventOnceTheServerTakesIt() throws Exception {
        // The stats upload is answered with 500, so the init event has to stay on disk.
        given.put("stats_status", 500);
        give();
        initialized();
        assertEquals("demo", FenreRiaSdk.getInstance().getAdConfig().getPublisherName());
        // The first request made is the config query.
        assertEquals("/api/ig/sdk/query", server.queries.get(0));

        // the upload failed: the event stays in the stats store
        File stats = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Stats");
        // The unsent event is kept as upload_0.txt under files/Stats.
        await(() -> new File(stats, "upload_0.txt").exists());
        assertTrue(server.uploads.isEmpty());

        given.put("stats_status", 200);
        give();
        // The retry is started by hand. On success, both the file and its .tmp twin must be gone
        // (checked below).
        UploadManager.startUpload();
        await(() -> server.uploads.size() == 1);
        JSONObject upload = server.uploads.get(0);
        assertEquals("demo-key", upload.getString("appKey"));
        // Uploaded events are grouped under their product key in productItemsMap.
        JSONObject event = upload.getJSONObject("productItemsMap").getJSONArray("adflysdk_rewarded_video").getJSONObject(0);
        assertEquals("sdkInitialization", event.getString("event"));
        assertTrue(event.getBoolean("success"));
        await(() -> !new File(stats, "upload_0.txt").exists() && !new File(stats, "upload_0.txt.tmp").exists());
    }

    @Test
    public void aFailedConfigQueryStillFinishesInitAndKeepsItsEvent() throws Exception {
        // A 500 on the config query still lets init finish. The event is kept with status -1002
        // and success false.
        given.getJSONObject("answers").put("/api/ig/sdk/query", 500);
        give();
        initialized();
        File stats = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Stats");
        await(() -> new File(stats, "upload_0.txt").exists());
        String kept = new String(Files.readAllBytes(new File(stats, "upload_0.txt").toPath()), StandardCharsets.UTF_8);
        // The kept text is passed as the message, so a failure shows the file's content.
        assertTrue(kept, kept.contains("\"status\":-1002") && kept.contains("\"success\":false"));
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void eventsGoUpWhenTheStatsConfigHasNoCommonParams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A config whose common params are null; the upload must still go out.
        UploadManager.init(app, new UploadManager.StatsConfig() {
            public String getAppPackage() { return app.getPackageName(); }
            public Map<String, Object> getCommonParams() { return null; }
            public boolean acceptEvent(StatsEvent event) { return true; }
            public String getUploadUrl(String body) { return "https://api.adservice.example/stats/upload"; }
            public Map<String, String> getHeaders(String body) {
                // The signature header is computed over the exact body being sent.
                return Map.of("X-Log-Key", "log-key", "X-Log-Sign", SignedRequests.sign(body, "log-secret"));
            }
        });
        UploadManager.sendEvents(new StatsEvent[]{new SdkInitializationRequest(true, 0, null, null)});
        await(() -> server.uploads.size() == 1);
        JSONObject event = server.uploads.get(0).getJSONObject("productItemsMap")
                .getJSONArray("adflysdk_rewarded_video").getJSONObject(0);
        assertEquals("sdkInitialization", event.getString("event"));
    }

    @Test
    public void rewardedAvailabilityStopsAtTheHiddenNetworkCheck() throws Exception {
        RewardedAdManager manager = initialized();
        // Availability is false. After the sleep, the config query is still the only request made.
        assertFalse(manager.isRewardedAvailable());
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertEquals(1, server.queries.size());
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndCloses() throws Exception {
        initialized();
        // The same unit id the manager was initialized with.
        RewardedVideoAd ad = RewardedVideoAd.getInstance("unit-1");
        ad.setRewardedVideoListener(new RewardedVideoListener() {
            public void onRewardedAdClick(FenreriaAd a) { heard.add("click"); }
            public void onRewardedAdClosed(FenreriaAd a) { heard.add("closed"); }
            public void onRewardedAdCompleted(FenreriaAd a) { heard.add("completed"); }
            public void onRewardedAdLoadFailure(FenreriaAd a, AdError e) { heard.add("load failure " + e); }
            public void onRewardedAdLoadSuccess(FenreriaAd a) { heard.add("loaded " + a.getUnitId()); }
            public void onRewardedAdShowError(FenreriaAd a, AdError e) { heard.add("show error " + e); }
            public void onRewardedAdShowed(FenreriaAd a) { heard.add("showed"); }
        });
        // Showing before any load reports -3 "not ready" through the listener.
        ad.show();
        // Removed so the final list compares only the callbacks that come after it.
        assertEquals("show error AdError(-3, not ready)", heard.remove(0));
        ad.loadAd();
        await(ad::isReady);
        ad.show();
        // Showing uses up the loaded ad.
        assertFalse(ad.isReady());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RewardedVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RewardedVideoActivity> controller =
                Robolectric.buildActivity(RewardedVideoActivity.class, started).setup();
        RewardedVideoActivity activity = controller.get();
        // The first child of content is the ad's root. Its child 0 is the video and child 1 the
        // close button.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        // the video was downloaded before the load succeeded; the activity plays the local file
        assertEquals("stand-in video bytes", new String(Files.readAllBytes(Paths.get(shadowOf(video).getVideoPath()))));
        // Completion comes before the close click, which gives "completed" before "closed" in the
        // heard list.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        ((Button) root.getChildAt(1)).performClick();
        assertTrue(activity.isFinishing());
        // Takes the activity through teardown before the full callback order is checked.
        controller.pause().stop().destroy();
        assertEquals(List.of("loaded unit-1", "showed", "completed", "closed"), heard);
    }

    @Test
    public void interactiveAdIsPlacedAtTheRectAndItsPageReachesTheBridge() throws Exception {
        RewardedAdManager manager = initialized();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.setActivity(activity);
        // The listener gets the placement, success, size and position.
        manager.setInteractiveLoadListener((placement, success, w, h, x, y) ->
                heard.add(placement + " " + success + " " + w + "x" + h + "@" + x + "," + y));
        manager.showInteractiveAd("main", 300, 200, 40, 60, false);
        await(() -> !heard.isEmpty());
        assertEquals("main true 300x200@40,60", heard.get(0));
        assertTrue(manager.isAdVisible("main"));

        FrameLayout container = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        InteractiveAdView view = (InteractiveAdView) container.getChildAt(0);
        // The view carries the requested size and offset as given.
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(200, view.getLayoutParams().height);
        assertEquals(40f, view.getX(), 0);
        assertEquals(60f, view.getY(), 0);
        WebView page = (WebView) view.getChildAt(0);
        assertEquals("https://api.adservice.example/files/interactive.html", shadowOf(page).getLastLoadedUrl());

        // The page's bridge is registered as "FenreRiaJsb". invoke takes a method name, JSON
        // arguments and the name of the JS callback, and the answer is evaluated as
        // callback(json).
        BasicJsApi bridge = (BasicJsApi) shadowOf(page).getJavascriptInterface("FenreRiaJsb");
        bridge.invoke("getSupportJsb", "{}", "answer");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // getSupportJsb answers with code 0 and lists every method the bridge supports.
        for (String name : new String[]{"getSupportJsb", "openChromeTab", "openMarket", "openDeeplink", "openUrlOutSide"}) {
            assertTrue(answer, answer.startsWith("answer({\"code\":0") && answer.contains(name));
        }
        // An empty url is refused with code -1 and a message.
        bridge.invoke("openMarket", "{\"url\":\"\"}", "answer");
        ShadowLooper.idleMainLooper();
        assertEquals("answer({\"code\":-1,\"msg\":\"url is empty.\",\"data\":null})", shadowOf(page).getLastEvaluatedJavascript());
        // Malformed JSON and a non-object argument also answer with code -1.
        for (String malformed : new String[]{"{url: oops", "[1,2]"}) {
            bridge.invoke("openMarket", malformed, "answer");
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("answer({\"code\":-1,"));
        }

        manager.hideAd("main");
        // Hiding sets the whole container to GONE, not just the ad view.
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(manager.isAdVisible("main"));
    }

    @Test
    public void eachQueryAnswersItsBeanAndErrorsReachOnError() throws Exception {
        initialized();
        Application app = RuntimeEnvironment.getApplication();
        ResultCallback<InteractiveAdBean> callback = new ResultCallback<InteractiveAdBean>() {
            public void onSuccess(InteractiveAdBean data) { heard.add(data.getClass().getSimpleName() + " " + data.getUrl()); }
            public void onError(int error, String msg, String body) { heard.add("error " + error + " " + msg); }
        };
        // Relay lets one base-bean callback receive each subtype. The three run concurrently, so
        // their answers are checked with contains, not order.
        InteractiveAdApi.fetchLandingPage(app, "7", new Relay<>(callback));
        InteractiveAdApi.fetchPopupBanner(app, "7", new Relay<>(callback));
        InteractiveAdApi.fetchRandomInteractiveAd(app, "7", new Relay<>(callback));
        await(() -> heard.size() == 3);
        assertTrue(heard.contains("LandingPageAdBean https://api.adservice.example/files/landing.html"));
        assertTrue(heard.contains("PopupBannerAdBean https://api.adservice.example/files/banner.html"));
        assertTrue(heard.contains("RandomInteractiveAdBean https://api.adservice.example/files/interactive.html"));

        heard.clear();
        // Each endpoint fails differently: HTTP 500, HTTP 404, and a body carrying its own error
        // code and message.
        Map<String, Object> errors = Map.of("/api/ig/sdk/lp/query", 500, "/api/ig/sdk/popupbanner/query", 404,
                "/api/ig/sdk/query/v2", new JSONObject().put("code", 1001).put("msg", "no fill"));
        for (Map.Entry<String, Object> error : errors.entrySet()) {
            given.getJSONObject("answers").put(error.getKey(), error.getValue());
        }
        give();
        // Issued one at a time so the order of heard is fixed for the list check below.
        InteractiveAdApi.fetchLandingPage(app, null, new Relay<>(callback));
        await(() -> heard.size() == 1);
        InteractiveAdApi.fetchPopupBanner(app, null, new Relay<>(callback));
        await(() -> heard.size() == 2);
        InteractiveAdApi.fetchRandomInteractiveAd(app, null, new Relay<>(callback));
        await(() -> heard.size() == 3);
        // 500 maps to -1002, 404 to -1005, and the server's own code and message pass through.
        assertEquals(List.of("error -1002 ", "error -1005 ", "error 1001 no fill"), heard);

        // a wrong secret: the stand-in refuses the signature
        FenreRiaSdk.initialize(app, new com.fenreria.sdk.core.SdkConfiguration.Builder()
                .appKey("demo-key").appSecret("other").build(), () -> heard.add("init finished"));
        // The init callback is the fourth entry.
        await(() -> heard.size() == 4);
        assertNotNull(server.queries.get(server.queries.size() - 1));
        InteractiveAdApi.fetchInteractiveAds(app, null, new Relay<>(callback));
        await(() -> heard.size() == 5);
        // The refused signature comes back as HTTP 401 through onError.
        assertEquals("error 401 bad sign", heard.get(4));
    }

    /** Hands a subtype's answer to a callback of the base bean. */
    private static final class Relay<T extends InteractiveAdBean> implements ResultCallback<T> {
        private final ResultCallback<InteractiveAdBean> to;

        Relay(ResultCallback<InteractiveAdBean> to) {
            this.to = to;
        }

        public void onSuccess(T data) { to.onSuccess(data); }

        public void onError(int error, String msg, String body) { to.onError(error, msg, body); }
    }
}
