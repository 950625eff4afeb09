package com.alrebex.tools.eventagent

import com.alrebex.RXSDK
import com.alrebex.track.cache.repository.EventRepository
import com.tube.funmaker.tiktube.MYApplication
import com.tube.funmaker.tiktube.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.StandInServer

/** SDK events: trackEvent → EventTracker → event store → HTTPS POST to the (stand-in) analytics server. */
@RunWith(RobolectricTestRunner::class)
class EventReportTest {

    @Before
    fun startApp() {
        assertTrue(RuntimeEnvironment.getApplication() is MYApplication)
        // The activity is set up before the app id is given to the SDK.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        RXSDK.appID = "app-1"
    }

    /**
     * Scans the whole event store on each call: true while any stored event still has this name.
     */
    private fun stored(eventName: String) = EventRepository.getAllEvents().any { it.getEventName() == eventName }

    /** Lets the request's callbacks run on the main thread for up to [tries] × 50 ms, or until [done]. */
    private fun idleUntil(tries: Int = 100, done: () -> Boolean) {
        repeat(tries) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun trackedEventReachesTheAnalyticsServerWithItsFieldsAndLeavesTheStore() {
        StandInServer.start().use { server ->
            trackEvent("rx_splash_click", "u1", "7", "o1", "r1", 3, mapOf("jump_url" to "https://c.example", "none" to null))

            val request = server.next(20)!!
            assertEquals("analytics.example", request.host)
            assertEquals("POST /sdk_analytics", "${request.method} ${request.path}")
            assertEquals("app-1", request.params["appid"])
            assertEquals("2107", request.params["sdkversion"])
            assertEquals(RXSDK.getRXUid(), request.params["user_id"])
            assertEquals("r1", request.params["re_id"])
            assertEquals("1.0.6", request.params["app_vn"])
            val message = JSONArray(request.params["message"]).getJSONObject(0)
            assertEquals("rx_splash_click", message.getString("key"))
            val fields = JSONObject(message.getString("value"))
            // Joined in order so one assertion covers all six fields; req_times 3 is read back as
            // the string "3".
            assertEquals("u1 7 o1 r1 3 https://c.example",
                listOf("unit_id", "tem_id", "offer_id", "request_id", "req_times", "jump_url").joinToString(" ") { fields.getString(it) })
            // An entry whose value is null is left out of the sent fields rather than sent as a
            // JSON null.
            assertFalse(fields.has("none"))

            // The store is emptied only as the response is handled on the main looper, so the wait
            // idles it; after 100 tries the next line fails.
            idleUntil { !stored("rx_splash_click") }
            assertFalse(stored("rx_splash_click"))
        }
    }

    @Test
    fun eventTheServerRefusesStaysStored() {
        StandInServer.start().use { server ->
            server.answer(500, "")
            trackEventWithParams("rx_native_icon_notice", "u2", "", "o2", "r2", 0)
            server.next(20)!!
            // The condition never holds, so this idles the full 20 × 50 ms, giving any removal
            // time to happen before the check.
            idleUntil(20) { false }
            assertTrue(stored("rx_native_icon_notice"))
        }
    }
}
