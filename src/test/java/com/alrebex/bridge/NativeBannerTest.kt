package com.alrebex.bridge

import adserver.AdServer
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.repository.NativeRepository
import com.tube.funmaker.tiktube.MainActivity
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Unity's native ad and banner calls, from the started app, against the ad-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NativeBannerTest {

    private val heard = CopyOnWriteArrayList<String>()
    private lateinit var content: ViewGroup
    private val offers = File("target/test-classes/adserver/native.json")
    private val offer = """{"id":"o1","title":"Tile Quest","cta":"Install","price":1.25,
        "image_list":[{"url":"https://stsdk.adserver.example/img/o1.png"}],"click_url":"https://stsdk.adserver.example/click/o1"}"""

    @Before
    fun startGame() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UnityPlayer.currentActivity = game
        // The game's own root layout is the first child of content. The bridge's containers are
        // appended after it, so lastContainer reads the last child.
        content = game.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        RXSDKBridge.init("app-1", object : RXBridgeInitListener {
            override fun onSDKInitSuccess() {}
            override fun onSDKInitFailure(msg: String) {}
        })
        // This waits up to 10 s for init. The tests go on even if it has not finished.
        repeat(200) { if (!RXSDK.isInitialized()) Thread.sleep(50) }
    }

    /**
     * With no arguments this writes an empty offer list, which the bridge answers with NOT_BID.
     */
    private fun serve(vararg offer: String) = offers.writeText("""{"offers":[${offer.joinToString()}]}""")

    /** Lets the answers' callbacks run on the main thread, up to 10 s, until [count] have been heard. */
    private fun next(count: Int): List<String> {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            // This returns as soon as [count] answers are in. Otherwise it returns whatever came
            // within 10 s.
            if (heard.size >= count) return heard.toList().also { heard.clear() }
            Thread.sleep(50)
        }
        return heard.toList().also { heard.clear() }
    }

    /** The container the bridge last put on the game's screen: its place, size and how many views it holds. */
    private fun lastContainer(): String = (content.getChildAt(content.childCount - 1) as ViewGroup).run {
        "(${x.toInt()}, ${y.toInt()}) ${layoutParams.width}x${layoutParams.height} $childCount"
    }

    private val listener = object : RXBridgeNativeListener, RXBridgeBannerListener {
        override fun success(adInfo: String) { heard.add("success $adInfo") }
        override fun failure(adInfo: String, msg: String) { heard.add("failure $msg") }
        override fun onRenderSuccess() { heard.add("render") }
        override fun onRenderFail(adInfo: String, msg: String) { heard.add("render fail $msg") }
        override fun onAdShow(adInfo: String) { heard.add("show ${lastContainer()}") }
        override fun onAdClose(adInfo: String) {}
        override fun onAdClick(adInfo: String) { heard.add("click") }
    }

    @Test
    fun nativeAdIsRenderedWhereAskedAndDestroyRemovesIt() {
        AdServer.start(offers.toPath()).use { server ->
            RXSDKBridge.setRXNativeListener("u-native", listener)
            serve()
            RXSDKBridge.showNative("u-native", 280, 200, 20, 120)
            assertEquals(listOf("failure ${RXError.NOT_BID.msg}"), next(1))

            serve(offer)
            val before = content.childCount
            RXSDKBridge.showNative("u-native", 280, 200, 20, 120)
            // The "price" in adInfo is the offer's 1.25. The container is placed and sized from
            // the showNative arguments.
            assertEquals(listOf("success {\"unit_id\":\"u-native\",\"price\":1.25}", "render", "show (20, 120) 280x200 1"),
                next(3))
            assertNull("the shown offer leaves the store", NativeRepository.getNativeByUnitId("u-native"))
            val view = (content.getChildAt(content.childCount - 1) as ViewGroup).getChildAt(0)
            val image = (view as ViewGroup).getChildAt(0) as ImageView
            // The image loads off the main thread, so the test polls up to 10 s for a drawable.
            repeat(200) { if (image.drawable == null) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }
            val bitmap = (image.drawable as BitmapDrawable).bitmap
            assertEquals("64x36", "${bitmap.width}x${bitmap.height}") // o1.png, beside the JSON file
            view.performClick()
            assertEquals(listOf("click"), next(1))
            repeat(200) { if (server.clicks.isEmpty()) Thread.sleep(50) }
            // The query string is dropped before comparing, leaving only the click path.
            assertEquals("/click/o1", server.clicks.single().substringBefore('?'))

            RXSDKBridge.destroyNative()
            ShadowLooper.idleMainLooper()
            assertEquals(before, content.childCount)
        }
    }

    @Test
    fun aStillValidStoredNativeOfferIsShownWithoutABid() {
        AdServer.start(offers.toPath()).use { server ->
            serve()
            // An offer stored directly for the unit is shown without asking the server, so no bid
            // is recorded.
            NativeRepository.saveNative(OfferNative("n-1").apply {
                unitId = "u-stored"
                fromJson(JSONArray("[$offer]").getJSONObject(0))
            })
            RXSDKBridge.setRXNativeListener("u-stored", listener)
            RXSDKBridge.showNative("u-stored", 100, 100, 0, 0)
            assertEquals(3, next(3).size)
            assertEquals(0, server.bids.size)
        }
    }

    @Test
    fun bannerShowsAtTheBottomAndLoadsAgainAfterTheRefreshTimeAlsoAfterAFailure() {
        AdServer.start(offers.toPath()).use { server ->
            serve(offer)
            RXSDKBridge.setRXBannerListener("u-banner", listener)
            RXSDKBridge.showBanner("u-banner", 1, 300, 50, 30_000)
            val shown = next(3)
            // Position 1 puts a 50-tall banner at x 10 with its bottom on content's bottom. For
            // example, with a height of 1920, y is 1870.
            assertEquals("show (10, ${content.height - 50}) 300x50 1", shown.single { it.startsWith("show") })

            serve()
            // At 29 s only the first bid exists. The 30th second starts the refresh, which fails
            // on the empty list.
            ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS)
            assertEquals(1, server.bids.size)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(listOf("failure ${RXError.NOT_BID.msg}"), next(1))

            serve(offer)
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
            assertEquals(3, next(3).size)
            // The three bids are the first load, the failed refresh and this refresh.
            assertEquals(3, server.bids.size)

            // shown again while its loop runs: still one loop, one banner after the next refresh
            RXSDKBridge.showBanner("u-banner", 1, 300, 50, 30_000)
            assertEquals(3, next(3).size)
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
            // At most six answers are awaited but only three come: a second show does not start a
            // second loop.
            val again = next(6)
            assertEquals(3, again.size)
            assertEquals("show (10, ${content.height - 50}) 300x50 1", again.single { it.startsWith("show") })
            // The five bids are the three before, the re-show's load and one refresh.
            assertEquals(5, server.bids.size)
        }
    }
}
