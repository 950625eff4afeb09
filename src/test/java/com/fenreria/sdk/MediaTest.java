package com.fenreria.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adserver.FenreriaServer;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The SDK's creative download and image loading against the ad-server stand-in's files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    private static final String FILES = "https://api.adservice.example/files/";

    /**
     * Written by the SDK's callbacks and read by the polling loop; entries keep the order they
     * were heard in.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private FenreriaServer server;

    @Before
    public void setUp() throws Exception {
        server = FenreriaServer.start(Paths.get("src/test/resources/fenreria/server.json"));
        // Each case must get a manager built with its own context, not one left from an earlier
        // case.
        forgetOfflineManager();
    }

    @After
    public void tearDown() {
        // Null when the case has already closed the server to go offline.
        if (server != null) {
            server.close();
        }
    }

    /**
     * Polls up to 600 × 50 ms, about 30 s, idling the main looper each round so posted callbacks
     * run; a condition still false fails the case.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private AssetDownloader.DownloadCallback callback(String name) {
        return new AssetDownloader.DownloadCallback() {
            public void onError(String url) { heard.add(name + " error " + url); }
            public void onSuccess(String url, String path) { heard.add(name + " " + path); }
        };
    }

    @Test
    public void aCreativeIsDownloadedOnceAndSharedThenServedFromTheCache() throws Exception {
        AssetDownloader downloader = AssetDownloader.getInstance();
        downloader.download(context, FILES + "video.mp4", callback("first"));
        // Asked again while the first fetch runs: both callbacks must get the same path from a
        // single request.
        downloader.download(context, FILES + "video.mp4", callback("second"));
        assertTrue(downloader.isDownloading(FILES + "video.mp4"));
        await(() -> heard.size() == 2);
        String path = heard.get(0).substring("first ".length());
        assertEquals(List.of("first " + path, "second " + path), heard);
        assertEquals("stand-in video bytes", new String(Files.readAllBytes(Paths.get(path))));

        // Already on disk: the callback runs before download returns, so heard.get(2) is there
        // without waiting.
        downloader.download(context, FILES + "video.mp4", callback("again"));
        assertEquals("again " + path, heard.get(2));
        // Three downloads of the video, one request to the server.
        assertEquals(1, Collections.frequency(server.queries, "/files/video.mp4"));

        // A file the server lacks and a non-HTTP URL both end in onError with the URL as given.
        downloader.download(context, FILES + "none.mp4", callback("missing"));
        downloader.download(context, "file:///sdcard/video.mp4", callback("local"));
        // The two errors may arrive in either order, hence contains.
        await(() -> heard.size() == 5);
        assertTrue(heard.contains("missing error " + FILES + "none.mp4"));
        assertTrue(heard.contains("local error file:///sdcard/video.mp4"));
    }

    private ResultListener<Drawable> listener(String name) {
        return new ResultListener<Drawable>() {
            public void onSuccess(Drawable image) { heard.add(name + " " + image.getClass().getSimpleName()); }
            public void onFinish() { heard.add(name + " finished"); }
        };
    }

    @Test
    public void anImageLoadsIntoItsViewThenFromTheDiskCacheAndABadUrlOnlyFinishes() throws Exception {
        ImageView view = new ImageView(context);
        ResultListener<Drawable> first = listener("first");
        AdLoaderFactory.create(context).load(FILES + "icon.png").into(view, first);
        await(() -> heard.size() == 1);
        assertEquals("first BitmapDrawable", heard.get(0));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        // Native graphics mode decodes real pixels: the first one of the 8-pixel-wide image is
        // opaque 0xFF1E88E5.
        assertEquals(0xFF1E88E5, shown.getPixel(0, 0));

        ResultListener<Drawable> second = listener("second");
        // A null view is allowed: only the listener hears the result, and the request count shows
        // it came from the disk cache.
        AdLoaderFactory.create(context).load(FILES + "icon.png").into(null, second);
        await(() -> heard.size() == 2);
        assertEquals("second BitmapDrawable", heard.get(1));
        assertEquals(1, Collections.frequency(server.queries, "/files/icon.png"));

        ResultListener<Drawable> bad = listener("bad");
        // Text that is no URL brings no image, only onFinish.
        AdLoaderFactory.create(context).load("not a url").into(null, bad);
        await(() -> heard.size() == 3);
        assertEquals("bad finished", heard.get(2));

        ResultListener<Drawable> missing = listener("missing");
        AdLoaderFactory.create(context).load(FILES + "missing.png").into(null, missing);
        await(() -> heard.size() == 4);
        assertEquals("missing finished", heard.get(3));
    }

    private static byte[] file(String name) throws Exception {
        return Files.readAllBytes(Paths.get("src/test/resources/fenreria/files", name));
    }

    /**
     * Closes the stream it is given once its bytes are read, whatever readBytes does.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return StreamUtils.readBytes(stream);
        }
    }

    @Test
    public void aPrefetchedPageAndItsResourcesAreServedWithTheNetworkOffAndRemovedOnRequest() throws Exception {
        String page = FILES + "page.html";
        OfflineHtmlLoader.OfflineCallback callback = new OfflineHtmlLoader.OfflineCallback() {
            public void onLoaded(String htmlUrl, String html) { heard.add("loaded " + htmlUrl); }
            public void onFailed(String htmlUrl) { heard.add("failed " + htmlUrl); }
        };
        OfflineManager offline = OfflineManager.getInstance(context);
        offline.prefetchHtml(page, callback);
        // A second prefetch of the page while the first runs fails at once, so "failed" is heard
        // before "loaded".
        offline.prefetchHtml(page, callback);
        assertEquals(List.of("failed " + page), heard);
        await(() -> heard.size() == 2);
        assertEquals("loaded " + page, heard.get(1));
        assertTrue(offline.isCached(page));

        server.close();
        server = null;
        assertArrayEquals(file("page.html"), read(offline.loadHtml(page, null, false)));
        assertArrayEquals(file("page.css"), read(offline.openResource(FILES + "page.css", null)));
        assertArrayEquals(file("icon.png"), read(offline.openResource(FILES + "icon.png", null)));
        assertArrayEquals(file("sky.png"), read(offline.openResource(FILES + "sky.png", null)));

        offline.removeCache(page);
        assertFalse(offline.isCached(page));
        // Once removed, the page is neither cached nor loadable.
        assertNull(offline.loadHtml(page, null, false));
    }

    private OfflineHtmlLoader.OfflineCallback pageCallback() {
        return new OfflineHtmlLoader.OfflineCallback() {
            public void onLoaded(String htmlUrl, String html) { heard.add("loaded " + htmlUrl); }
            public void onFailed(String htmlUrl) { heard.add("failed " + htmlUrl); }
        };
    }

    /** The offline cache's singleton keeps the context of its first caller: each case starts without it. */
    private static void forgetOfflineManager() throws Exception {
        // Must match the name of OfflineManager's static field; a rename makes every case fail
        // with NoSuchFieldException.
        Field instance = OfflineManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aStylesheetInASubfolderHasItsQuotedUrlsFetchedBesideIt() throws Exception {
        String page = FILES + "deep.html";
        OfflineManager offline = OfflineManager.getInstance(context);
        offline.prefetchHtml(page, pageCallback());
        await(() -> heard.size() == 1);
        assertEquals("loaded " + page, heard.get(0));

        server.close();
        server = null;
        // sea.png sits beside the stylesheet under css/, so it is resolved against the
        // stylesheet's folder, not the page's.
        assertArrayEquals(file("css/sea.png"), read(offline.openResource(FILES + "css/sea.png", null)));
    }

    @Test
    public void aCacheFirstReachedFromAnActivityDropsItsStalePagesWhenTheAppIsHidden() throws Exception {
        String page = FILES + "page.html";
        OfflineManager.getInstance(context).prefetchHtml(page, pageCallback());
        await(() -> heard.size() == 1);
        // the page's record, as if it had been fetched two days ago
        OfflineConfig.ResourceConfig html = new OfflineConfig.ResourceConfig();
        html.setUrl(page);
        // 48 × 3600 × 1000 = 172,800,000 ms, two days; the L makes the product a long.
        html.setUpdateTime(System.currentTimeMillis() - 48 * 3600 * 1000L);
        OfflineConfig stale = new OfflineConfig();
        stale.saveResource(html);
        // Replaces the stored config with one that holds only this stale page record.
        new OfflineConfigStore(context, false).saveConfig(stale);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset after the activity exists, so the next getInstance keeps the activity as its first
        // caller's context.
        forgetOfflineManager();
        OfflineManager offline = OfflineManager.getInstance(activity);
        // The stale page is still cached until the trim.
        assertTrue(offline.isCached(page));
        await(() -> {
            // The trim is sent again on every poll until the stale page has gone.
            RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            return !offline.isCached(page);
        });
    }
}
