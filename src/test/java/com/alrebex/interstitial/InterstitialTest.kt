package com.alrebex.interstitial

import adserver.AdServer
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.bridge.RXBridgeInitListener
import com.alrebex.bridge.RXBridgeInterstitialListener
import com.alrebex.bridge.RXSDKBridge
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.open.R
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.interstitial.RXInterstitialEventListener
import com.alrebex.track.cache.repository.EventRepository
import com.tube.funmaker.tiktube.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList

/** The interstitial from Unity's bridge: load, ready, show, tap, close, the back key; no offer, an image the server lacks, no cache. */
@RunWith(RobolectricTestRunner::class)
class InterstitialTest {

    /**
     * Callbacks can arrive on other threads while the test thread reads and removes entries, so
     * the list must tolerate concurrent access. Each entry is one callback, in arrival order.
     */
    private val heard = CopyOnWriteArrayList<String>()

    /**
     * Each callback is recorded as one word, plus the message on failures, so tests can assert the
     * exact order through next().
     */
    private val listener = object : RXBridgeInterstitialListener {
        override fun success(adInfo: String) { heard.add("success") }
        override fun failure(adInfo: String, msg: String) { heard.add("failure $msg") }
        override fun onAdShow(adInfo: String) { heard.add("show") }
        override fun onAdShowFail(adInfo: String, msg: String) { heard.add("show failure $msg") }
        override fun onAdClick(adInfo: String) { heard.add("click") }
        override fun onAdClose(adInfo: String) { heard.add("close") }
    }

    @Before
    fun startApp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        RXSDKBridge.init("rx-demo-app", object : RXBridgeInitListener {
            override fun onSDKInitSuccess() { heard.add("init") }
            override fun onSDKInitFailure(msg: String) {}
        })
        // next() also removes "init", so it cannot be mistaken for a test's first answer.
        assertEquals("init", next())
    }

    /** The next answer, waiting up to 10 s while the main thread runs what comes back. */
    private fun next(): String {
        // 200 rounds of 50 ms is at most 10 s. Idling the main looper each round runs callbacks
        // posted there. On timeout "nothing" is returned, so the assertion fails with a readable
        // mismatch.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (heard.isNotEmpty()) return heard.removeAt(0)
            Thread.sleep(50)
        }
        return "nothing"
    }

    private fun shown(): Activity {
        // The SDK only asks for the activity and the test builds it by hand. nextStartedActivity
        // consumes the intent, so call this once per show.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(RXInterstitialActivity::class.java, intent).setup().get()
    }

    /** An ad server answering with one offer whose image is [image] (a file beside the JSON file, or none). */
    private fun server(image: String?): AdServer {
        // With no image the offer list is empty, which the load reports as NOT_BID.
        val offers = if (image == null) "[]" else """[{"id": "o1", "cta": "Install", "image_list": [{"url": "https://stsdk.adserver.example/img/$image"}]}]"""
        // The same file is rewritten on every call, so only the latest offers are served.
        val file = File("target/test-classes/adserver/inter.json")
        file.writeText("""{"app_id": "rx-demo-app", "offers": $offers}""")
        return AdServer.start(file.toPath())
    }

    @Test
    fun loadedInterstitialShowsItsOfferAndReportsTapAndClose() {
        AdServer.start(Paths.get("src/test/resources/adserver/offers.json")).use {
            RXSDKBridge.setRXInterstitialListener("inter-1", listener)
            RXSDKBridge.loadInterstitial("inter-1")
            assertEquals("success", next())
            assertTrue(RXSDKBridge.isInterstitialReady("inter-1"))

            RXSDKBridge.showInterstitial("inter-1")
            val activity = shown()
            assertEquals("show", next())
            val image = (activity.findViewById<ImageView>(R.id.roulax_inter_image).drawable as BitmapDrawable).bitmap
            assertEquals("36x64", "${image.width}x${image.height}") // offer-1.png, beside the JSON file
            assertEquals("Install", activity.findViewById<TextView>(R.id.roulax_ad_cta).text.toString())
            assertEquals("Match three, win a chest", activity.findViewById<TextView>(R.id.roulax_ad_desc).text.toString())

            activity.findViewById<TextView>(R.id.roulax_ad_cta).performClick()
            assertEquals("click", next())
            activity.findViewById<TextView>(R.id.roulax_ad_close).performClick()
            assertEquals("close", next())
            // Closing finishes the activity and uses up the offer, so the unit is no longer ready.
            assertTrue(activity.isFinishing)
            assertFalse(RXSDKBridge.isInterstitialReady("inter-1"))
            val events = EventRepository.getAllEvents().map { it.getEventName() }
            // Other events may be stored as well; only these three are required.
            assertTrue(events.containsAll(listOf("rx_video_show", "rx_video_click", "rx_video_close")))
        }
    }

    @Test
    fun theBackKeyClosesTheShownInterstitial() {
        AdServer.start(Paths.get("src/test/resources/adserver/offers.json")).use {
            RXSDKBridge.setRXInterstitialListener("inter-back", listener)
            RXSDKBridge.loadInterstitial("inter-back")
            assertEquals("success", next())
            RXSDKBridge.showInterstitial("inter-back")
            val activity = shown()
            assertEquals("show", next())
            // The back key is sent as a full press, down and then up.
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            assertEquals("close", next())
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun noOfferIsANoBidAndAnImageTheServerLacksFailsTheShow() {
        server(null).use {
            RXSDKBridge.setRXInterstitialListener("inter-2", listener)
            RXSDKBridge.loadInterstitial("inter-2")
            assertEquals("failure " + RXError.NOT_BID.msg, next())
            assertFalse(RXSDKBridge.isInterstitialReady("inter-2"))
        }
        // The listener set for "inter-2" above still applies to this second load.
        server("missing.png").use {
            RXSDKBridge.loadInterstitial("inter-2")
            // The load succeeds although the image is missing. The image is fetched only at show,
            // which then fails, and the cached offer is dropped.
            assertEquals("success", next())
            RXSDKBridge.showInterstitial("inter-2")
            shown()
            assertEquals("show failure " + RXError.INTERSTITIAL_HTTP_ERROR.msg, next())
            assertNull(InterstitialRepository.getInterstitialByUnitId("inter-2"))
        }
    }

    @Test
    fun showWithNoCachedOfferFailsAndAVideoTemplateWaitsForItsVideo() {
        // A template saved for the unit before the load; this is the video template of the test
        // name.
        val template = Template().apply { unitId = "inter-3"; templateId = 3; templateTime = System.currentTimeMillis() }
        TemplateRepository.save(template)
        var ad: RXInterstitialAd? = null
        // The SDK's own API is used rather than the bridge, to get hold of the RXInterstitialAd
        // itself.
        AdServer.start(Paths.get("src/test/resources/adserver/offers.json")).use {
            RXSDK.createRXSdkAd().loadInterstitial("inter-3", object : RXSdkAd.RXInterstitialAdListener {
                override fun success(adInfo: RXAdInfo, interstitialAd: RXInterstitialAd) { ad = interstitialAd; heard.add("success") }
                override fun failure(adInfo: RXAdInfo, error: RXError) { heard.add("failure ${error.msg}") }
            })
            assertEquals("success", next())
        }
        assertTrue(ad!!.isReady()) // the video came before the success
        ad!!.setInterstitialEventListener(object : RXInterstitialEventListener {
            override fun onAdShow(adInfo: RXAdInfo) {}
            override fun onAdShowFail(adInfo: RXAdInfo, error: RXError) { heard.add("show failure ${error.msg}") }
            override fun onAdClick(adInfo: RXAdInfo) {}
            override fun onAdClose(adInfo: RXAdInfo) {}
        })
        // Removing the video after a successful load turns isReady false. Show must then fail with
        // CACHE_NULL and start no activity.
        InterstitialRepository.removeVideoCache(InterstitialRepository.getInterstitialByUnitId("inter-3"))
        assertFalse(ad!!.isReady())
        ad!!.show()
        assertEquals("show failure " + RXError.CACHE_NULL.msg, next())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
