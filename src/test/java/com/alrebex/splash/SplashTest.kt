package com.alrebex.splash

import adserver.AdServer
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.bridge.RXBridgeInitListener
import com.alrebex.bridge.RXBridgeSplashListener
import com.alrebex.bridge.RXSDKBridge
import com.alrebex.bridge.RXSplashBridgeActivity
import com.alrebex.open.R
import com.tube.funmaker.tiktube.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.CopyOnWriteArrayList

/** The splash ad as the game script runs it through the Unity bridge: load, ready, show, click, dismiss, and its failures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashTest {

    private val heard = CopyOnWriteArrayList<String>()

    private val splashListener = object : RXBridgeSplashListener {
        override fun success(adInfo: String) { heard.add("success") }
        override fun failure(adInfo: String, msg: String) { heard.add("failure $msg") }
        override fun timeout(adInfo: String) { heard.add("timeout") }
        override fun onShowSuccess(adInfo: String) { heard.add("onShowSuccess $adInfo") }
        override fun onShowFailure(adInfo: String, msg: String) { heard.add("onShowFailure $msg") }
        override fun onClick(adInfo: String) { heard.add("onClick") }
        override fun onDismiss(adInfo: String) { heard.add("onDismiss") }
    }

    @Before
    fun startApp() {
        // No init here, because one test needs the SDK before init. The others call init()
        // themselves.
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun serve(offers: String) = AdServer.start(File("target/test-classes/adserver/splash.json").apply {
        writeText("""{"app_id": "app-splash", "offers": $offers}""")
    }.toPath())

    /** The next answer, waiting up to 10 s (loads answer off the caller's thread, clicks on the main thread). */
    private fun next(): String {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (heard.isNotEmpty()) return heard.removeAt(0)
            Thread.sleep(50)
        }
        return "nothing"
    }

    private fun init() {
        RXSDKBridge.init("app-splash", object : RXBridgeInitListener {
            override fun onSDKInitSuccess() { heard.add("init") }
            override fun onSDKInitFailure(msg: String) { heard.add("init failure $msg") }
        })
        assertEquals("init", next())
    }

    /**
     * overtime is the load's allowed time, 5 by default; 0 makes the load time out.
     */
    private fun load(unitId: String, overtime: Int = 5): String {
        RXSDKBridge.setRXSplashListener(unitId, splashListener)
        RXSDKBridge.loadSplash(unitId, overtime)
        return next()
    }

    /** showSplash as the game calls it; the host starts the activity it asks for. */
    private fun show(unitId: String): RXSplashBridgeActivity {
        RXSDKBridge.showSplash(unitId)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(RXSplashBridgeActivity::class.java, intent).setup().get()
    }

    /**
     * The container's first child is the splash view: the image at index 0, the skip text at 1.
     */
    private fun splashView(activity: RXSplashBridgeActivity) =
        activity.findViewById<FrameLayout>(R.id.rx_bridge_splash_container).getChildAt(0) as ViewGroup

    @Test
    fun loadedSplashShowsItsImageAndEndsOnClickOrCountdown() {
        val offer = """{"id": "o-1", "image_list": [{"url": "https://stsdk.adserver.example/img/offer-1.png"}], "price": 1.5,
            "package_name": "com.example.tilequest", "click_url": "https://stsdk.adserver.example/click/o-1"}"""
        serve("[$offer]").use { server ->
            init()
            assertEquals("success", load("u-splash"))
            assertTrue(RXSDKBridge.isSplashReady("u-splash"))

            var activity = show("u-splash")
            // adInfo is JSON holding the unit id and the offer's price, 1.5.
            assertEquals("""onShowSuccess {"unit_id":"u-splash","price":1.5}""", next())
            assertFalse(RXSDKBridge.isSplashReady("u-splash")) // a shown offer leaves the cache
            val image = splashView(activity).getChildAt(0) as ImageView
            assertEquals(0xFFFF8C00.toInt(), (image.drawable as BitmapDrawable).bitmap.getPixel(10, 10))
            // A click gives onClick and then onDismiss, and finishes the activity.
            image.performClick()
            assertEquals("onClick", next())
            assertEquals("onDismiss", next())
            assertTrue(activity.isFinishing)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // The store page starts only after the click URL has been requested, so this waits up
            // to 10 s. peek does not consume it.
            repeat(200) {
                ShadowLooper.idleMainLooper()
                if (app.peekNextStartedActivity() == null) Thread.sleep(50)
            }
            assertEquals(listOf("/click/o-1"), server.clicks)
            assertEquals("market://details?id=com.example.tilequest", app.nextStartedActivity.dataString)

            // The shown offer left the cache, so a second load is needed.
            assertEquals("success", load("u-splash"))
            activity = show("u-splash")
            // This drops the onShowSuccess answer.
            next()
            val skip = splashView(activity).getChildAt(1) as TextView
            // The countdown starts at the overtime of 5. Four seconds later it reads 5 − 4 = 1
            // with no dismiss yet; the fifth second dismisses.
            assertEquals("Skip 5", skip.text.toString())
            repeat(4) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
            assertEquals("Skip 1", skip.text.toString())
            assertTrue(heard.isEmpty())
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals("onDismiss", next())
        }
    }

    @Test
    fun loadFailsBeforeInitWithoutOfferAndPastOvertime() {
        // initialized is a static field, so it is reset by reflection whatever ran earlier in the
        // JVM.
        val initialized = RXSDK::class.java.getDeclaredField("initialized")
        initialized.isAccessible = true
        initialized.setBoolean(null, false) // as before any init in this JVM
        assertEquals("failure ${RXError.NOT_INITIALIZED.msg}", load("u-early"))

        serve("[]").use {
            init()
            assertEquals("failure ${RXError.NOT_BID.msg}", load("u-none"))
        }
        serve("""[{"id": "o-2", "image_list": [{"url": "https://stsdk.adserver.example/img/offer-1.png"}]}]""").use {
            // Even with an offer available, an overtime of 0 ends in timeout.
            assertEquals("timeout", load("u-late", overtime = 0))
        }
    }

    @Test
    fun aLoadAskedForAgainWhileItRunsIsRefusedAndTheRunningOneGoesOn() {
        serve("""[{"id": "o-3", "image_list": [{"url": "https://stsdk.adserver.example/img/offer-1.png"}]}]""").use { server ->
            init()
            RXSDKBridge.setRXSplashListener("u-twice", splashListener)
            RXSDKBridge.loadSplash("u-twice", 5)
            // (its answer waits for the main thread, which the test holds until the end)
            repeat(200) { if (server.bids.isEmpty()) Thread.sleep(50) }
            // Two more loads run while the first is waiting. Each waits until its own refusal is
            // heard or a second bid appears.
            repeat(2) { call ->
                RXSDKBridge.loadSplash("u-twice", 5)
                repeat(100) { if (heard.size <= call && server.bids.size < 2) Thread.sleep(50) }
            }
            assertEquals(listOf("failure ${RXError.AD_REQUESTING.msg}", "failure ${RXError.AD_REQUESTING.msg}"), heard.toList())
            // Only the first load reached the server.
            assertEquals(1, server.bids.size)
            // Clearing the list and idling lets the first load's success arrive.
            heard.clear()
            assertEquals("success", next())
        }
    }
}
