package com.alrebex.nativeicon

import adserver.AdServer
import com.alrebex.RXError
import com.alrebex.bridge.RXBridgeInitListener
import com.alrebex.bridge.RXBridgeNativeIconListener
import com.alrebex.bridge.RXSDKBridge
import com.tube.funmaker.tiktube.MainActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.StandInServer
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList

/** The native icon through Unity's bridge: load, the icon's data and its impression, click and refresh, failures. */
@RunWith(RobolectricTestRunner::class)
class NativeIconTest {

    private val heard = CopyOnWriteArrayList<String>()
    /**
     * The default offers file for load().
     */
    private val icons = Paths.get("src/test/resources/adserver/icons.json")

    private val listener = object : RXBridgeNativeIconListener {
        override fun success(adInfo: String) { heard.add("success") }
        override fun failure(adInfo: String, msg: String) { heard.add("failure $msg") }
        override fun onAdShowSuccess(adInfo: String) { heard.add("onAdShowSuccess") }
        override fun onAdShowFailure(adInfo: String, msg: String) { heard.add("onAdShowFailure $msg") }
        override fun onRefresh(adInfo: String, imgUrl: String) { heard.add("onRefresh $imgUrl") }
        override fun onClosed(adInfo: String) { heard.add("onClosed") }
        override fun onRewarded(adInfo: String) { heard.add("onRewarded") }
    }

    @Before
    fun startApp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        RXSDKBridge.init("rx-demo-app", object : RXBridgeInitListener {
            override fun onSDKInitSuccess() { heard.add("init") }
            override fun onSDKInitFailure(msg: String) {}
        })
        // remove returns true only once "init" has arrived, and it drops it, so each test starts
        // with an empty list. idleUntil does not fail on timeout.
        idleUntil { heard.remove("init") }
    }

    /** Lets the answers' callbacks run on the main thread, up to 10 s, until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        // 200 rounds of 50 ms is at most 10 s. It returns quietly on timeout, leaving the caller's
        // assertion to report what was heard.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * The server is returned still open; the caller closes it or keeps it for a click.
     */
    private fun load(unitId: String, offers: java.nio.file.Path = icons): AdServer {
        val server = AdServer.start(offers)
        RXSDKBridge.setRXNativeIconListener(unitId, listener)
        RXSDKBridge.loadNativeIcon(unitId)
        // This waits for the first answer only.
        idleUntil { heard.isNotEmpty() }
        return server
    }

    @Test
    fun loadedIconGivesItsImageAndItsFirstUseIsOneImpression() {
        // The server is closed right after the load; the icon stays cached for the calls below.
        load("u-icon-show").close()
        assertEquals(listOf("success"), heard)

        StandInServer.start().use { analytics ->
            assertEquals("https://stsdk.adserver.example/img/icon-1.png", RXSDKBridge.getNativeIconResource("u-icon-show"))
            RXSDKBridge.onNativeIconImpression("u-icon-show")
            // generateSequence stops at the first null, so requests are gathered until next(3)
            // returns none.
            val got = generateSequence { analytics.next(3) }.toList()
            // The message parameter is a JSON array whose first element carries the event key.
            val events = got.filter { it.path == "/sdk_analytics" }.map { JSONArray(it.params["message"]).getJSONObject(0).getString("key") }
            // (a load event still on its way may come too)
            assertEquals(1, events.count { it == "rx_native_icon_impression" })
            // The impression URL is fetched once, with GET.
            assertEquals(listOf("/imp/icon-1"), got.filter { it.method == "GET" }.map { it.path })
        }
    }

    @Test
    fun clickOpensTheStorePageAndRefreshesTheIconToTheOtherOffer() {
        load("u-icon-click").use { server ->
            heard.clear()
            RXSDKBridge.callNativeIconClick("u-icon-click")
            // A click gives two answers: the show success and then the refresh to the next offer's
            // image.
            idleUntil { heard.size == 2 }
            assertEquals(listOf("onAdShowSuccess", "onRefresh https://stsdk.adserver.example/img/icon-2.png"), heard)
            assertEquals(listOf("/click/icon-1"), server.clicks)
            // The store page is opened by a market link to the offer's package.
            assertEquals("market://details?id=com.example.gemminer",
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
            assertEquals("https://stsdk.adserver.example/img/icon-2.png", RXSDKBridge.getNativeIconResource("u-icon-click"))
        }
    }

    @Test
    fun loadFailsWithoutABidOrAClickUrlAndAnUnknownUnitHasNoIcon() {
        load("u-icon-none", Paths.get("src/test/resources/adserver/no-offers.json")).close()
        assertEquals(listOf("failure " + RXError.NOT_BID.msg), heard)

        heard.clear()
        // This offer has an id and an icon but no click URL, so the load must fail with
        // AD_ERROR_OFFER.
        val noClickUrl = File.createTempFile("offers", ".json").apply {
            deleteOnExit()
            writeText("""{"offers":[{"id":"o1","icon":"https://img.example/o1.png"}]}""")
        }
        load("u-icon-bad", noClickUrl.toPath()).close()
        assertEquals(listOf("failure " + RXError.AD_ERROR_OFFER.msg), heard)

        // An unknown unit gives an empty string, not null.
        assertEquals("", RXSDKBridge.getNativeIconResource("u-icon-unknown"))
    }

    @Test
    fun freshCachedIconIsServedWithoutABidAndAFailedClickStillRefreshes() {
        load("u-icon-cache").close()
        heard.clear()
        val noClicks = File.createTempFile("offers", ".json").apply {
            deleteOnExit()
            // replaceFirst puts click_status as the first key of the top-level object, so the file
            // must begin with "{".
            writeText(icons.toFile().readText().replaceFirst("{", """{"click_status": 404,"""))
        }
        load("u-icon-cache", noClicks.toPath()).use { server ->
            assertEquals(listOf("success"), heard)
            // No bid is sent; the icon cached by the first load is served.
            assertTrue(server.bids.isEmpty())

            // the click URL is not found: a show failure, and the next offer all the same
            heard.clear()
            RXSDKBridge.callNativeIconClick("u-icon-cache")
            idleUntil { heard.size == 2 }
            // A click URL answering 404 is reported as AD_LOAD_TIMEOUT.
            assertEquals("onAdShowFailure " + RXError.AD_LOAD_TIMEOUT.msg, heard[0])
            assertTrue(heard[1].startsWith("onRefresh "))
        }
    }

    @Test
    fun aRefreshThatTimedOutDoesNotSilenceTheNextOne() {
        load("u-icon-late").close()
        // an ad server that takes the bid and never answers (other paths are not found)
        val bids = CopyOnWriteArrayList<String>()
        // This server records the bid and never answers it.
        val silent = StandInServer.open()
        silent.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/sdk/v1") bids.add("bid") else { exchange.sendResponseHeaders(404, -1); exchange.close() }
        }
        silent.start()
        RXSDKBridge.callNativeIconClick("u-icon-late")
        idleUntil { bids.isNotEmpty() }
        Thread.sleep(5500) // past the load's 5 s timeout
        // stop(0) stops the server at once. Twenty idle rounds of 50 ms, about 1 s, then let the
        // timed-out load's callbacks run.
        silent.stop(0)
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }

        heard.clear()
        AdServer.start(icons).use {
            // After the timed-out refresh, a click against a working server must still give both
            // answers.
            RXSDKBridge.callNativeIconClick("u-icon-late")
            idleUntil { heard.size == 2 }
            assertEquals(listOf("onAdShowSuccess", "onRefresh https://stsdk.adserver.example/img/icon-2.png"), heard)
        }
    }
}
