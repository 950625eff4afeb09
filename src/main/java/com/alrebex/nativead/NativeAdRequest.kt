package com.alrebex.nativead

import android.content.Context
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.repository.NativeRepository
import com.alrebex.core.BidAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.tools.TaskRunner
import org.json.JSONArray
import java.util.UUID

/**
 * Loads up to requestNum native offers for a unit: still-valid cached offers first, else a bid, whose offers are
 * kept in the native store until shown. The listener hears one outcome per load.
 */
internal class NativeAdRequest(
    private val context: Context,
    private val unitId: String,
    bidFloor: Double,
    private val listener: RXSdkAd.RXNativeAdListener
) : BidAdUnit(unitId, bidFloor) {

    private val adInfo = RXAdInfo(unitId)
    /**
     * One offer unless setRequestNum says otherwise. It caps both the cached offers handed out and
     * the bid offers parsed.
     */
    private var requestNum = 1

    override fun getAdType(): Int = 287

    fun setRequestNum(n: Int): NativeAdRequest {
        requestNum = n
        return this
    }

    fun load() {
        if (!RXSDK.isInitialized()) {
            listener.failure(adInfo, listOf(RXError.NOT_INITIALIZED))
            return
        }
        // The cache read and the bid run off the caller's thread, so a success may reach the
        // listener on a worker thread.
        TaskRunner.execute {
            prepareLoad()
            val cached = NativeRepository.getNativeByUnitId(unitId).orEmpty()
                .filter { it.isParamsValid() && it.isCacheValid(getUnitSetting().adCacheTime) }
            // Any valid cached offer wins, even fewer than requestNum, and then no bid is made.
            if (cached.isNotEmpty()) notifySuccess(cached.take(requestNum)) else requestFromServer()
        }
    }

    override fun onAdInfoReceived(what: String, adInfoJson: String) {
        val array = JSONArray(adInfoJson)
        val requestId = createRequestId()
        // Offers past requestNum are never parsed, and invalid ones are dropped after the cap. For
        // example, 5 in the array with requestNum 3 and one invalid gives 2.
        val offers = (0 until minOf(array.length(), requestNum)).map { i ->
            OfferNative(UUID.randomUUID().toString()).apply {
                this.requestId = requestId
                fromJson(array.getJSONObject(i))
                this.unitId = this@NativeAdRequest.unitId
            }
        }.filter { it.isParamsValid() }
        if (offers.isEmpty()) {
            onLoadFailed(what, RXError.AD_ERROR_OFFER)
            return
        }
        // Saved before the listener hears of them, so the offers are already in the store when the
        // host renders.
        offers.forEach { NativeRepository.saveNative(it) }
        notifySuccess(offers)
    }

    override fun onLoadFailed(what: String, error: RXError) {
        listener.failure(adInfo, listOf(error))
    }

    private fun notifySuccess(offers: List<OfferNative>) {
        // Both paths pass a non-empty list, and the first offer's price stands for all of them.
        applyOfferPrice(adInfo, offers[0])
        listener.success(adInfo, offers.map { NativeAdImpl(context, it) })
    }
}
