package com.alrebex.flowicon

import adserver.AdServer
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import com.alrebex.RXError
import com.alrebex.bridge.RXBridgeFlowIconListener
import com.alrebex.bridge.RXBridgeInitListener
import com.alrebex.bridge.RXSDKBridge
import com.tube.funmaker.tiktube.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import server.StandInServer
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The flow icon through Unity's bridge: load, the three show forms, drag and edge, tap, hide, dismiss, screen end, failures. */
@RunWith(RobolectricTestRunner::class)
class FlowIconTest {

    private val heard = CopyOnWriteArrayList<String>()
    private lateinit var gameController: ActivityController<MainActivity>
    private lateinit var game: Activity

    private val listener = object : RXBridgeFlowIconListener {
        override fun success(adInfo: String) { heard.add("success") }
        override fun failure(adInfo: String, msg: String) { heard.add("failure $msg") }
        override fun onCreated(adInfo: String) { heard.add("onCreated") }
        override fun onCreateError(adInfo: String, msg: String) { heard.add("onCreateError $msg") }
        override fun onShow(adInfo: String) { heard.add("onShow") }
        override fun onShowFailure(adInfo: String, msg: String) { heard.add("onShowFailure $msg") }
        override fun onHide(adInfo: String) { heard.add("onHide") }
        override fun onDismiss(adInfo: String) { heard.add("onDismiss") }
        override fun onClick(adInfo: String) { heard.add("onClick") }
        override fun onRewarded(adInfo: String) { heard.add("onRewarded") }
    }

    @Before
    fun startApp() {
        gameController = Robolectric.buildActivity(MainActivity::class.java).setup()
        game = gameController.get()
        RXSDKBridge.init("rx-demo-app", object : RXBridgeInitListener {
            override fun onSDKInitSuccess() { heard.add("init") }
            override fun onSDKInitFailure(msg: String) {}
        })
        // remove returns true once init is heard and drops it, so later asserts on heard start
        // empty.
        idleUntil { heard.remove("init") }
    }

    /** Lets the answers' callbacks run on the main thread, up to 10 s, until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * The server keeps running until the caller closes it; the wait ends at the load's first
     * callback.
     */
    private fun load(unitId: String, offers: String = "icons.json"): AdServer {
        val server = AdServer.start(Paths.get("src/test/resources/adserver/$offers"))
        RXSDKBridge.setRXFlowIconListener(unitId, listener)
        RXSDKBridge.loadFlowIcon(unitId)
        idleUntil { heard.isNotEmpty() }
        return server
    }

    /** The flow icon's window: a panel on the game's window. */
    private fun icon(): View? = WindowManagerGlobal.getInstance().windowViews.firstOrNull {
        (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
    }

    private fun place(): String = (icon()!!.layoutParams as WindowManager.LayoutParams).let { "${it.x},${it.y} ${it.width}x${it.height}" }

    private fun touch(action: Int, x: Float, y: Float) {
        // downTime and eventTime are 0 with no meta state; x and y are in the icon view's
        // coordinates.
        icon()!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun eachShowFormPutsTheIconOverTheGameAtThePlaceAsked() {
        load("u-flow-show").close()
        val screen = game.window.decorView
        RXSDKBridge.showFlowIcon("u-flow-show", false, 0, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("success", "onCreated", "onShow"), heard)
        assertEquals(screen.windowToken, (icon()!!.layoutParams as WindowManager.LayoutParams).token)
        // the default: the right edge, half way down, 60 dp square
        assertEquals("${screen.width - 60},${(screen.height - 60) / 2} 60x60", place())

        RXSDKBridge.dismissFlowIcon("u-flow-show")
        // Size comes first, 100x80, then the place, 40,60.
        RXSDKBridge.showFlowIconWithLocation("u-flow-show", false, 100, 80, 40, 60)
        ShadowLooper.idleMainLooper()
        assertEquals("40,60 100x80", place())

        RXSDKBridge.dismissFlowIcon("u-flow-show")
        RXSDKBridge.showFlowIconWithPercentLocation("u-flow-show", true, 100, 100, 50, 100)
        ShadowLooper.idleMainLooper()
        // Percent places are shares of the free space: x = (width - 100) * 50/100, y = (height -
        // 100) * 100/100.
        assertEquals("${(screen.width - 100) / 2},${screen.height - 100} 100x100", place())
    }

    @Test
    fun aShownIconCountsOneImpression() {
        load("u-flow-imp").close()
        StandInServer.start().use { tracker ->
            RXSDKBridge.showFlowIcon("u-flow-imp", false, 0, 0)
            ShadowLooper.idleMainLooper()
            assertEquals(listOf("success", "onCreated", "onShow"), heard)
            // generateSequence stops at the first null from tracker.next, so all requests up to
            // then are gathered.
            val got = generateSequence { tracker.next(3) }.toList()
            assertEquals(1, got.count { it.path == "/imp/icon-1" })
        }
    }

    @Test
    fun theIconGoesWithItsFinishedScreenAndTheNextLoadShowsItOnTheNewOne() {
        load("u-flow-screen").close()
        RXSDKBridge.showFlowIcon("u-flow-screen", false, 0, 0)
        ShadowLooper.idleMainLooper()
        game.finish()
        // Destroying the screen removes the icon window and reports onDismiss.
        gameController.pause().stop().destroy()
        assertNull(icon())
        assertEquals(listOf("success", "onCreated", "onShow", "onDismiss"), heard)
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        heard.clear()
        load("u-flow-screen").close()
        RXSDKBridge.showFlowIcon("u-flow-screen", false, 0, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("success", "onCreated", "onShow"), heard)
        // The next load's icon hangs on the new screen's window token, not the finished one's.
        assertEquals(next.window.decorView.windowToken, (icon()!!.layoutParams as WindowManager.LayoutParams).token)
    }

    @Test
    fun dragSettlesAtTheEdgeWhereItHalfHidesAndATapClicks() {
        load("u-flow-drag").use { server ->
            RXSDKBridge.showFlowIconWithLocation("u-flow-drag", false, 100, 100, 150, 200)
            ShadowLooper.idleMainLooper()
            touch(MotionEvent.ACTION_DOWN, 200f, 250f)
            // Down at 200,250 and a move to 120,150 shift the icon by -80,-100, from 150,200 to
            // 70,100; release snaps it to the left edge at x 0.
            touch(MotionEvent.ACTION_MOVE, 120f, 150f)
            touch(MotionEvent.ACTION_UP, 120f, 150f)
            assertEquals("0,100 100x100", place())
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            // After 3 s it slides half off: x is -50, half of the 100 width.
            assertEquals("-50,100 100x100", place())

            // a press brings it out whole; press and release where it is is a tap
            heard.clear()
            // Pressing brings it back whole at x 0; release without a move counts as a tap.
            touch(MotionEvent.ACTION_DOWN, 10f, 150f)
            assertEquals("0,100 100x100", place())
            touch(MotionEvent.ACTION_UP, 10f, 150f)
            assertEquals(listOf("onClick"), heard)
            idleUntil { server.clicks.isNotEmpty() }
            assertEquals(listOf("/click/icon-1"), server.clicks)
            idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
            assertEquals("market://details?id=com.example.gemminer",
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        }
    }

    @Test
    fun hideHidesTheIconAndDismissRemovesIt() {
        load("u-flow-hide").close()
        RXSDKBridge.showFlowIcon("u-flow-hide", false, 0, 0)
        ShadowLooper.idleMainLooper()
        heard.clear()
        RXSDKBridge.hideFlowIcon("u-flow-hide")
        assertEquals(View.GONE, icon()!!.visibility)
        // Show after hide makes the same window visible again and reports onShow, with no second
        // onCreated.
        RXSDKBridge.showFlowIcon("u-flow-hide", false, 0, 0)
        assertEquals(View.VISIBLE, icon()!!.visibility)
        RXSDKBridge.dismissFlowIcon("u-flow-hide")
        assertNull(icon())
        assertEquals(listOf("onHide", "onShow", "onDismiss"), heard)
    }

    @Test
    fun noOfferShowBeforeALoadAndASecondWindowOfAUnitFail() {
        load("u-flow-none", "no-offers.json").close()
        assertEquals(listOf("failure " + RXError.NOT_BID.msg), heard)
        heard.clear()
        // A unit never loaded gives no callback and no window.
        RXSDKBridge.showFlowIcon("u-flow-unloaded", false, 0, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<String>(), heard)
        assertNull(icon())

        // a second load of a unit whose icon is up: its show can't make a second window for the unit
        load("u-flow-twice").close()
        RXSDKBridge.showFlowIcon("u-flow-twice", false, 0, 0)
        ShadowLooper.idleMainLooper()
        heard.clear()
        load("u-flow-twice").close()
        heard.clear()
        RXSDKBridge.showFlowIcon("u-flow-twice", false, 0, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("onCreateError Tag exception. You can not use same unit to create flow."), heard)
    }
}
