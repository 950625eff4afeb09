package com.alrebex.banner

import android.content.Context
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.cache.database.repository.BannerRepository
import com.alrebex.core.BidAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.tools.TaskRunner
import org.json.JSONArray

/**
 * Loads one banner offer for a unit: the newest still-valid cached one first, else a bid, whose offer is kept in
 * the banner store until shown. The listener hears one outcome per load.
 */
internal class BannerAdRequest(
    private val context: Context,
    private val unitId: String,
    bidFloor: Double,
    private val listener: RXSdkAd.RXBannerAdListener
) : BidAdUnit(unitId, bidFloor) {

    private val adInfo = RXAdInfo(unitId)

    override fun getAdType(): Int = 42

    fun load() {
        // Without init, failure is reported at once on the caller's side, and no task is started.
        if (!RXSDK.isInitialized()) {
            listener.failure(adInfo, RXError.NOT_INITIALIZED)
            return
        }
        // Everything after the init check, listener calls included, runs inside
        // TaskRunner.execute.
        TaskRunner.execute {
            prepareLoad()
            val cached = BannerRepository.getBannerByUnitId(unitId)
            // A cached offer is reused only while valid and within the unit's adCacheTime. It is
            // not removed here, so repeated loads return it until it is shown.
            if (cached != null && cached.isParamsValid() && cached.isCacheValid(getUnitSetting().adCacheTime)) {
                notifySuccess(cached)
            } else {
                requestFromServer()
            }
        }
    }

    override fun onAdInfoReceived(what: String, adInfoJson: String) {
        val banner = OfferBanner().apply {
            requestId = createRequestId()
            // Only the first element of the ad_info array is read. An empty array throws
            // JSONException.
            fromJson(JSONArray(adInfoJson).getJSONObject(0))
            // unitId is set after fromJson, so this request's unit overrides any unit in the JSON.
            unitId = this@BannerAdRequest.unitId
        }
        // An invalid offer is neither stored nor handed out.
        if (!banner.isParamsValid()) {
            onLoadFailed(what, RXError.AD_ERROR_OFFER)
            return
        }
        // The offer is saved before success is reported, so it stays cached until BannerAdImpl
        // deletes it on show.
        BannerRepository.saveBanner(banner)
        notifySuccess(banner)
    }

    override fun onLoadFailed(what: String, error: RXError) {
        listener.failure(adInfo, error)
    }

    private fun notifySuccess(banner: OfferBanner) {
        // The shared adInfo gets the offer's price before the listener sees it.
        applyOfferPrice(adInfo, banner)
        listener.success(adInfo, BannerAdImpl(context, banner))
    }
}
