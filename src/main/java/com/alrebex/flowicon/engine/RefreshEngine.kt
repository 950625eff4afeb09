package com.alrebex.flowicon.engine

import android.os.Handler
import android.os.Looper
import com.alrebex.RXError
import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.flowicon.FlowIconAdImpl
import com.alrebex.flowicon.FlowIconLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.flowicon.RXFlowIconAd

/**
 * Loads the unit's next flow icon offer, every while once started and once more shortly after a
 * click, and hands each new one to onRefresh; a failed load keeps the icon as it is.
 */
internal class RefreshEngine(
    private val unitId: String,
    /** The offer shown now. */
    var offer: OfferFlowIcon,
    private val onRefresh: (FlowIconAdImpl) -> Unit
) {

    private val handler = Handler(Looper.getMainLooper())
    private val cycle = object : Runnable {
        override fun run() {
            refresh()
            // The next run is posted after refresh() starts the load, so runs are 30 s apart
            // whether or not loads finish.
            handler.postDelayed(this, INTERVAL_MS)
        }
    }
    private val once = Runnable { refresh() }
    private var released = false

    fun start() {
        // Removing first keeps a repeated start() from running two cycles.
        handler.removeCallbacks(cycle)
        handler.postDelayed(cycle, INTERVAL_MS)
    }

    /** After a click: the clicked offer is spent (the cache serves no clicked offer), and the next one is loaded after delayMs. */
    fun scheduleRefresh(delayMs: Long) {
        // The count is stored before the reload, so the loader's cache can't hand back the offer
        // just clicked.
        offer.clickCounts++
        CacheDatabase.instance.flowIconDao().updateOfferById(offer)
        // Only one reload waits. Another click within delayMs pushes it back.
        handler.removeCallbacks(once)
        handler.postDelayed(once, delayMs)
    }

    fun stop() {
        handler.removeCallbacks(cycle)
        handler.removeCallbacks(once)
    }

    fun release() {
        stop()
        released = true
    }

    private fun refresh() {
        // Refresh loads bid with a floor of 0.
        FlowIconLoader(unitId, 0.0, object : RXSdkAd.RXFlowIconAdListener {
            override fun success(adInfo: RXAdInfo, flowIconAd: RXFlowIconAd) {
                // A load started before release() can still answer, and that answer is dropped.
                if (released) return
                // The engine's own offer is updated too, so the next click marks the offer now
                // shown.
                offer = (flowIconAd as FlowIconAdImpl).offer
                onRefresh(flowIconAd)
            }

            override fun failure(adInfo: RXAdInfo, error: RXError) {
            }
        }).start()
    }

    private companion object {
        const val INTERVAL_MS = 30_000L
    }
}
