package com.alrebex.trace

import com.alrebex.RXSDK
import com.alrebex.bridge.RXBridgeInitListener
import com.alrebex.bridge.RXSDKBridge
import com.tube.funmaker.tiktube.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StandInServer
import java.io.File

/** The SDK's crash reporter in the running app: an uncaught exception is reported, stored and sent to sdk-stat.example. */
@RunWith(RobolectricTestRunner::class)
class RXTraceTest {

    /**
     * Blocks until init reports success; a failure never counts the latch down, so await would not
     * return.
     */
    private fun startSdk() {
        val done = java.util.concurrent.CountDownLatch(1)
        RXSDKBridge.init("app-1", object : RXBridgeInitListener {
            override fun onSDKInitSuccess() = done.countDown()
            override fun onSDKInitFailure(msg: String) {}
        })
        done.await()
    }

    @Test
    fun uncaughtExceptionIsStoredAndSentAndAFailedSendIsSentAtTheNextStart() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val stored = File(RuntimeEnvironment.getApplication().filesDir, "rx_trace")
        StandInServer.start().use { server ->
            startSdk()
            // Set before the crash so the first report is refused and has to stay on disk.
            server.answer(500, "")
            // A named thread throws uncaught; join returns once that thread has died, after its
            // uncaught-exception handler has run.
            Thread { throw IllegalStateException("boom") }.apply { name = "game-worker"; start(); join() }

            val sent = server.next(10)!!
            assertEquals("sdk-stat.example /sdk_analytics app-1", "${sent.host} ${sent.path} ${sent.params["appid"]}")
            val message = JSONArray(sent.params["message"]).getJSONObject(0)
            assertEquals("RX_CRASH", message.getString("key"))
            val report = JSONObject(message.getString("value"))
            assertTrue(report.getString("STACK_TRACE").startsWith("java.lang.IllegalStateException: boom"))
            assertEquals("game-worker", report.getJSONObject("THREAD_DETAILS").getString("name"))
            assertEquals(RXSDK.getRXUid(), report.getString("USER_ID"))
            assertEquals(RuntimeEnvironment.getApplication().packageName, report.getString("PACKAGE_NAME"))
            // the server refused it: the report stays for the next start
            assertEquals(listOf("${report.getString("REPORT_ID")}.json"), stored.list()!!.toList())

            server.answer(200, "")
            // A second init is what resends the stored report; the REPORT_ID check ties it to the
            // first crash.
            startSdk()
            assertEquals(report.getString("REPORT_ID"), JSONObject(JSONArray(server.next(10)!!.params["message"])
                .getJSONObject(0).getString("value")).getString("REPORT_ID"))
            // Deletion follows the send, so this polls up to 100 × 50 ms for the directory to
            // empty.
            repeat(100) { if (stored.list()!!.isNotEmpty()) Thread.sleep(50) }
            assertEquals(0, stored.list()!!.size)
        }
    }
}
