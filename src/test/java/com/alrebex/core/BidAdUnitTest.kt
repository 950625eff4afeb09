package com.alrebex.core

import adserver.AdServer
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.out.RXAdInfo
import com.tube.funmaker.tiktube.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The bid and template framework against the ad-server stand-in: bid, no bid, app id refused, template refresh, timeout. */
@RunWith(RobolectricTestRunner::class)
class BidAdUnitTest {

    /** A splash-type unit as the format loaders use the framework: it bids and parses the answer into a splash offer. */
    private class Unit(private val unitId: String) : BidAdUnit(unitId, 0.5) {
        val adInfo = RXAdInfo(unitId)
        @Volatile var offer: OfferSplash? = null
        @Volatile var error: RXError? = null
        @Volatile var timedOut = false

        override fun getAdType() = 2

        fun load() {
            prepareLoad()
            requestFromServer("bid")
        }

        /**
         * Public wrappers so the test can call the framework's timeout and status methods.
         */
        fun timeout(ms: Long) = startTimeout(ms)
        fun stopTimeout() = cancelTimeout()
        fun status() = getLoadStatus()

        override fun onAdInfoReceived(what: String, adInfoJson: String) {
            // applyOfferPrice sets adInfo's price from the offer, 1.5 in the bid test.
            offer = OfferSplash.build(unitId, adInfoJson)?.also { applyOfferPrice(adInfo, it) }
        }

        override fun onLoadFailed(what: String, error: RXError) {
            this.error = error
        }

        override fun onTimeout() {
            super.onTimeout()
            timedOut = true
        }
    }

    @Before
    fun startApp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Sent as appid in each bid; an answer naming another app id is refused.
        RXSDK.appID = "app-1"
    }

    private fun serve(json: String) = AdServer.start(File.createTempFile("offers", ".json").apply {
        deleteOnExit()
        writeText(json)
    }.toPath())

    /** Lets the answers' callbacks run on the main thread, up to 10 s, until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun bidIsAnsweredWithAnOfferAndTheStaleTemplateIsRefreshed() {
        serve("""{"offers":[{"id":"o1","price":1.5,"image_list":[{"url":"https://img.example/o1.png"}]}],
                  "template":{"template_id":7}}""").use { server ->
            val unit = Unit("u-bid")
            assertEquals(0L, TemplateRepository.getTemplate("u-bid").templateTime)
            unit.load()
            // Offer and template come from separate requests, so wait for both.
            idleUntil { unit.offer != null && TemplateRepository.getTemplate("u-bid").templateId == 7 }

            assertEquals("o1", unit.offer!!.offerId)
            assertEquals(1.5, unit.adInfo.price, 0.0)
            val bid = server.bids.single()
            // 0.5 is the constructor's bid floor, 2 is getAdType, and req_times is 1 for the first
            // request.
            assertEquals("u-bid 2 0.5 1 app-1", listOf("unit_id", "ad_type", "bid_floor", "req_times", "appid").joinToString(" ") { bid[it]!! })
            // An answered bid resets the unit's request count.
            assertEquals(0, OfferRepository.getRequestTimes("u-bid"))
            assertEquals("u-bid", server.templates.single()["unit_id"])
            assertTrue(System.currentTimeMillis() - TemplateRepository.getTemplate("u-bid").templateTime < 60_000)

            // a fresh template is not asked for again
            Unit("u-bid").load()
            // Waits on the second bid, after which templates must still be one.
            idleUntil { server.bids.size == 2 }
            assertEquals(1, server.templates.size)
        }
    }

    @Test
    fun noOfferIsNoBidAndAnotherAppIdIsRefused() {
        serve("""{"offers":[]}""").use {
            val unit = Unit("u-none")
            unit.load()
            idleUntil { unit.error != null }
            assertSame(RXError.NOT_BID, unit.error)
            assertNull(unit.offer)
            // So does a bid with no offer.
            assertEquals(0, OfferRepository.getRequestTimes("u-none"))
        }
        serve("""{"app_id":"app-2","offers":[{"id":"o2","image_list":[{"url":"https://img.example/o2.png"}]}]}""").use {
            val unit = Unit("u-other")
            unit.load()
            idleUntil { unit.error != null }
            assertSame(RXError.APP_ID_NOT_MATCH, unit.error)
        }
    }

    @Test
    fun onlyTheLastTimeoutOfAUnitFires() {
        val first = Unit("u-time")
        val second = Unit("u-time")
        // Two units with one id share one timeout: the second start replaces the first, so only
        // the 600 ms one fires.
        first.timeout(100)
        second.timeout(600)
        Thread.sleep(250)
        assertTrue(!first.timedOut && !second.timedOut)
        Thread.sleep(800)
        assertTrue(second.timedOut && !first.timedOut)
        assertEquals(2, first.status())

        second.timeout(100)
        second.stopTimeout()
        // The flag was already set by the earlier firing, so it is cleared before waiting out the
        // cancelled 100 ms.
        second.timedOut = false
        Thread.sleep(300)
        assertTrue(!second.timedOut)
    }
}
