package com.alrebex.reward

import adserver.AdServer
import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.VideoView
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.bridge.RXBridgeInitListener
import com.alrebex.bridge.RXBridgeRewardVideoListener
import com.alrebex.bridge.RXSDKBridge
import com.alrebex.open.R
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList

/** The rewarded video: load, ready, show, played to its end, close; the close (or back key) before the end; failed loads and show. */
@RunWith(RobolectricTestRunner::class)
class RewardVideoTest {

    private val heard = CopyOnWriteArrayList<String>()

    /**
     * The listener for ads loaded through the SDK's own API; it records the same words as the
     * bridge listener.
     */
    private val events = object : RXRewardVideoEventListener {
        override fun onAdShow(adInfo: RXAdInfo) { heard.add("show") }
        override fun onAdShowFail(adInfo: RXAdInfo, error: RXError) { heard.add("show failure ${error.msg}") }
        override fun onAdClick(adInfo: RXAdInfo) { heard.add("click") }
        override fun onAdClose(adInfo: RXAdInfo) { heard.add("close") }
        override fun onRewarded(adInfo: RXAdInfo) { heard.add("rewarded") }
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
        // 200 rounds of 50 ms is at most 10 s. Idling the main looper lets callbacks posted there
        // run.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (heard.isNotEmpty()) return heard.removeAt(0)
            Thread.sleep(50)
        }
        return "nothing"
    }

    private fun shown(): Activity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(RXRewardVideoActivity::class.java, intent).setup().get()
    }

    /**
     * Robolectric plays no video; the shadow lets the test fire prepared and completion itself.
     */
    private fun player(activity: Activity): ShadowVideoView = shadowOf(activity.findViewById<VideoView>(R.id.roulax_video_view))

    /** Loads through the SDK's own API, from an ad server answering with [offers]. */
    private fun load(unitId: String, offers: String): RXRewardVideoAd? {
        // The file is rewritten per load. Its app_id matches the one given to init.
        val file = File("target/test-classes/adserver/reward.json")
        file.writeText("""{"app_id": "rx-demo-app", "offers": $offers}""")
        var ad: RXRewardVideoAd? = null
        AdServer.start(file.toPath()).use {
            RXSDK.createRXSdkAd().loadRewardVideo(unitId, object : RXSdkAd.RXRewardVideoAdListener {
                override fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd) { ad = rewardVideoAd; heard.add("success") }
                override fun failure(adInfo: RXAdInfo, error: RXError) { heard.add("failure ${error.msg}") }
            })
            // One answer is consumed. Anything but "success" is put back at the front, so the
            // caller's next() sees the failure.
            next().let { if (it != "success") heard.add(0, it) }
        }
        return ad
    }

    @Test
    fun loadedVideoPlaysToItsEndThenRewardsAndCloses() {
        AdServer.start(Paths.get("src/test/resources/adserver/offers.json")).use {
            RXSDKBridge.setRXRewardVideoListener("rv-1", object : RXBridgeRewardVideoListener {
                override fun success(adInfo: String) { heard.add("success") }
                override fun failure(adInfo: String, msg: String) { heard.add("failure $msg") }
                override fun onAdShow(adInfo: String) { heard.add("show") }
                override fun onAdShowFail(adInfo: String, msg: String) { heard.add("show failure $msg") }
                override fun onAdClick(adInfo: String) { heard.add("click") }
                override fun onAdClose(adInfo: String) { heard.add("close") }
                override fun onRewarded(adInfo: String) { heard.add("rewarded") }
            })
            RXSDKBridge.loadRewardVideo("rv-1")
            assertEquals("success", next())
            assertTrue(RXSDKBridge.isRewardVideoReady("rv-1"))

            RXSDKBridge.showRewardVideo("rv-1")
            val activity = shown()
            val player = player(activity)
            // The video is downloaded to a non-empty file before show.
            assertTrue(File(player.videoPath).length() > 0)
            // The show is reported only once the player is prepared.
            player.onPreparedListener.onPrepared(null)
            assertEquals("show", next())
            activity.findViewById<android.view.View>(R.id.roulax_ad_cta).performClick()
            assertEquals("click", next())
            // The reward comes only at completion, which is fired here before the close.
            player.onCompletionListener.onCompletion(null)
            assertEquals("rewarded", next())
            activity.findViewById<android.view.View>(R.id.roulax_ad_close).performClick()
            assertEquals("close", next())
            assertTrue(activity.isFinishing)
            assertFalse(RXSDKBridge.isRewardVideoReady("rv-1"))
            val names = EventRepository.getAllEvents().map { it.getEventName() }
            assertTrue(names.containsAll(listOf("rx_video_show", "rx_video_click", "rx_video_complete", "rx_video_reward", "rx_video_close")))
        }
    }

    @Test
    fun closeBeforeTheEndAsksWithTheHostsTextAndGivesNoReward() {
        val ad = load("rv-2", """[{"id": "o2", "video_url": "https://stsdk.adserver.example/video/offer-1.mp4"}]""")!!
        ad.setRewardVideoEventListener(events)
        // The host's text becomes the message of the close dialog.
        ad.setAlertDialogText("Leave without the reward?")
        ad.show()
        val activity = shown()
        player(activity).onPreparedListener.onPrepared(null)
        assertEquals("show", next())

        activity.findViewById<android.view.View>(R.id.roulax_ad_close).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Leave without the reward?", shadowOf(dialog).message.toString())
        // The negative button keeps the video going, so the activity does not finish.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)

        // the back key is the user's close too
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // The back key opens the same dialog as the close button.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("close", next())
        // A close before the end gives no reward, so nothing follows "close".
        assertTrue(heard.isEmpty())
        assertTrue(activity.isFinishing)
        val names = EventRepository.getAllEvents().map { it.getEventName() }
        assertTrue(names.containsAll(listOf("rx_rv_close_dialog", "rx_rv_close_cancle", "rx_rv_close_confirm")))
    }

    @Test
    fun loadFailsWithoutAnOfferItsVideoOrAPlaceForIt() {
        // Each failed load returns null. The failures, in order, are: no offer, an offer with no
        // video, and a video the server lacks.
        assertNull(load("rv-3", "[]"))
        assertEquals("failure " + RXError.NOT_BID.msg, next())
        assertNull(load("rv-3", """[{"id": "o3"}]"""))
        assertEquals("failure " + RXError.AD_ERROR_OFFER.msg, next())
        assertNull(load("rv-3", """[{"id": "o4", "video_url": "https://stsdk.adserver.example/video/missing.mp4"}]"""))
        assertEquals("failure " + RXError.VIDEO_LOAD_TIMEOUT.msg, next())
    }

    @Test
    fun showWhenTheVideoIsGoneFails() {
        val ad = load("rv-4", """[{"id": "o5", "video_url": "https://stsdk.adserver.example/video/offer-1.mp4"}]""")!!
        ad.setRewardVideoEventListener(events)
        // Deleting the cached videos turns isReady false. Show then fails with CACHE_NULL and
        // starts no activity.
        File(RuntimeEnvironment.getApplication().cacheDir, "rx_video").deleteRecursively()
        assertFalse(ad.isReady())
        ad.show()
        assertEquals("show failure " + RXError.CACHE_NULL.msg, next())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
