package com.alrebex.click

import adserver.AdServer
import android.view.ViewGroup
import com.alrebex.SdkContext
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.listener.ClickJumpListener
import com.tube.funmaker.tiktube.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.util.concurrent.CopyOnWriteArrayList

/** An offer's click as the ad formats hand it on: the store jump, its error paths, and the interactive page. */
@RunWith(RobolectricTestRunner::class)
class ClickHandlerTest {

    private val heard = CopyOnWriteArrayList<String>()

    private val listener = object : ClickJumpListener {
        override fun onStart(clickInfo: ClickInfo?) { heard.add("start") }
        override fun onClickJumpSuccess(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?) { heard.add("jump success") }
        override fun onClickJumpFailure(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?) { heard.add("jump failure") }
        override fun onJump2TargetSuccess(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?) { heard.add("target success") }
        override fun onJump2TargetFailure(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?) {
            heard.add("target failure ${clickResult?.errorMessage}")
        }
    }

    @Before
    fun startApp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The ad server's offers, which its click URLs name. */
    private val offers = """{"offers": [{"id": "o-1", "package_name": "com.example.tilequest"},
        {"id": "o-2", "package_name": "com.example.picked"}]}"""

    /**
     * Each server reads its offers from a temp file, removed at JVM exit; callers close it through
     * use.
     */
    private fun serve(json: String) = AdServer.start(File.createTempFile("offers", ".json").apply {
        deleteOnExit()
        writeText(json)
    }.toPath())

    /**
     * The click URL's query names the package, so server.clicks shows which offer was asked for.
     */
    private fun offer(packageName: String, interactiveType: Int = 0) = OfferSplash().apply {
        unitId = "u-click"
        fromJson(JSONObject().put("id", "o-1").put("package_name", packageName).put("interactive_type", interactiveType)
            .put("click_url", "https://stsdk.adserver.example/click/o-1?p=$packageName"))
    }

    /** Lets the answers' callbacks run on the main thread, up to 10 s, until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        // Falls through after 200 rounds without throwing, leaving the asserts below to fail.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so each call returns the next
     * one or null.
     */
    private fun startedUrl(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString

    @Test
    fun storeJumpRequestsTheClickUrlThenOpensTheStorePage() {
        serve(offers).use { server ->
            ClickHandler("u-click").handleClick(offer("com.example.tilequest"), listener)
            idleUntil { heard.size >= 3 }
            assertEquals(listOf("/click/o-1?p=com.example.tilequest"), server.clicks)
            assertEquals(listOf("start", "jump success", "target success"), heard)
            assertEquals("market://details?id=com.example.tilequest", startedUrl())
        }
    }

    @Test
    fun theClickUrlIsAskedWithTheClicksUserAgent() {
        val agents = CopyOnWriteArrayList<String>()
        val server = StandInServer.open()
        server.createContext("/click/") { exchange ->
            agents.add(exchange.requestHeaders.getFirst("User-Agent"))
            exchange.responseHeaders.set("Location", "market://details?id=com.example.tilequest")
            // A 302 to a market: URL; -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }
        server.start()
        try {
            val offer = offer("com.example.tilequest")
            // Delegation forwards every ClickInfo call to the offer except getUa, so only the user
            // agent differs.
            ClickHandler("u-click").handleClick(object : ClickInfo by offer { override fun getUa() = "GameBrowser/1.0" }, listener)
            idleUntil { heard.size >= 3 }
            assertEquals(listOf("start", "jump success", "target success"), heard)
            assertEquals(listOf("GameBrowser/1.0"), agents)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun errorStatusOrNoPackageEndsTheClickWithoutTheStore() {
        // click_status 404 at the top of the offers JSON answers the click with 404, which ends at
        // jump failure with no store page.
        serve(offers.replaceFirst("{", """{"click_status": 404,""")).use {
            ClickHandler("u-click").handleClick(offer("com.example.tilequest"), listener)
            idleUntil { heard.size >= 2 }
            assertEquals(listOf("start", "jump failure"), heard)
            assertNull(startedUrl())
        }
        heard.clear()
        serve(offers).use {
            // An empty package passes the jump but fails the store target with this message.
            ClickHandler("u-click").handleClick(offer(""), listener)
            idleUntil { heard.size >= 3 }
            assertEquals(listOf("start", "jump success", "target failure Failed to click jump due to irregular package name"), heard)
            assertNull(startedUrl())
        }
    }

    @Test
    fun interactiveOfferOpensItsPageAndAPickOnThePageIsAClick() {
        serve(offers).use { server ->
            ClickHandler("u-click").handleClick(offer("com.example.tilequest", interactiveType = 1), listener)
            ShadowLooper.idleMainLooper()
            val content = SdkContext.getInstance().activity.findViewById<ViewGroup>(android.R.id.content)
            // The page is the last view added to the activity's content.
            val page = content.getChildAt(content.childCount - 1) as RBaseWebView
            assertEquals("https://stsdk.adserver.example/click/o-1?p=com.example.tilequest", shadowOf(page).lastLoadedUrl)
            assertEquals(listOf("start", "jump success"), heard)

            val js = shadowOf(page).getJavascriptInterface(RBaseWebView.JS_NAME)
            // Calls the page's JavaScript interface by reflection: the load report first, then a
            // pick of offer o-2.
            js.javaClass.getMethod("onH5PageLoadSuccess").invoke(js)
            js.javaClass.getMethod("onAdSelected", String::class.java, String::class.java, String::class.java, Int::class.java,
                String::class.java, String::class.java, String::class.java)
                .invoke(js, "1", "com.example.picked", "https://stsdk.adserver.example/click/o-2", 2, "", "o-2", "")
            // peek leaves the intent queued for startedUrl below.
            idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
            assertEquals(listOf("start", "jump success", "target success"), heard)
            // The page's own URL went only to the web view, so the one request is the pick's.
            assertEquals(listOf("/click/o-2"), server.clicks)
            assertEquals("market://details?id=com.example.picked", startedUrl())
        }
    }

    @Test
    fun interactivePageThatCanNotShowEndsTheClick() {
        // With no click URL or package, the page can't show and the click ends with a null error
        // message.
        val noPage = OfferSplash().apply {
            unitId = "u-click"
            fromJson(JSONObject().put("id", "o-1").put("interactive_type", 1))
        }
        ClickHandler("u-click").handleClick(noPage, listener)
        idleUntil { heard.size >= 3 }
        assertEquals(listOf("start", "jump success", "target failure null"), heard)
    }
}
