package com.alrebex.interstitial

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.SdkContext
import com.alrebex.cache.database.entity.OfferInterstitial
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.core.BidAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.playercommon.business.VideoCacheHelper
import com.alrebex.tools.eventagent.trackEvent
import com.alrebex.utils.TemplateUtils
import org.json.JSONArray

/**
 * Loads one interstitial per unit, as the reward video loader does: a cached offer while it is fresh, else a bid; the
 * offer is cached, and a video template's video is fetched, before success is told.
 */
internal class InterstitialLoader(
    private val unitId: String,
    bidFloor: Double,
    private val listener: RXSdkAd.RXInterstitialAdListener
) : BidAdUnit(unitId, bidFloor) {

    override fun getAdType() = 287

    private val callbackInfo = RXAdInfo(unitId)
    private var requestId = ""

    /**
     * This runs on the thread SdkInterstitialLoader gives it, not the caller's.
     */
    override fun prepareLoad() {
        super.prepareLoad()
        requestId = createRequestId()
        // The load event is tracked before any check, so loads that fail at once are counted too.
        trackEvent("rx_load_inter", unitId, getTemplate().templateId.toString(), "", requestId, getRequestTimes())
        if (!RXSDK.isInitialized()) {
            fail(RXError.NOT_INITIALIZED, "")
            return
        }
        // Status 3 is set while a load runs. Failures after this set 2 and success sets 1, so a
        // second load fails until one ends.
        if (getLoadStatus() == 3) {
            fail(RXError.AD_REQUESTING, "")
            return
        }
        setLoadStatus(3)
        val cached = InterstitialRepository.getInterstitialByUnitId(unitId)
        // adCacheTime is taken as seconds. At 1800, an offer older than 1,800,000 ms is stale.
        if (cached != null && System.currentTimeMillis() - cached.cacheTime <= getUnitSetting().adCacheTime * 1000) {
            loadSource(cached)
        } else {
            // A stale or absent entry (cached may be null) is removed before the new bid.
            InterstitialRepository.removeVideoCache(cached)
            requestFromServer()
        }
    }

    override fun onLoadFailed(what: String, error: RXError) {
        setLoadStatus(2)
        fail(error, "")
    }

    override fun onAdInfoReceived(what: String, adInfoJson: String) {
        val offer = OfferInterstitial().apply {
            fromJson(JSONArray(adInfoJson).getJSONObject(0))
            unitId = this@InterstitialLoader.unitId
            requestId = this@InterstitialLoader.requestId
        }
        // The activity shows the image: an offer without one can't be shown, and nothing is cached.
        if (offer.image.isEmpty()) {
            setLoadStatus(2)
            fail(RXError.AD_ERROR_OFFER, offer.offerId)
            return
        }
        InterstitialRepository.cacheInterstitial(offer)
        loadSource(offer)
    }

    private fun loadSource(offer: OfferInterstitial) {
        val context = SdkContext.getInstance().context
        val helper = VideoCacheHelper.instance
        // It succeeds without a download when the template doesn't take the image, or the video is
        // already ready. Only otherwise is the video fetched.
        if (!TemplateUtils.isImageValid(getTemplate().templateId, offer.image) || helper.isVideoReady(context, offer.videoUrl)) {
            succeed(offer)
        } else {
            helper.getDownloader(context).downloadVideo(context, offer.videoUrl) { success, _ ->
                if (success) {
                    succeed(offer)
                } else {
                    setLoadStatus(2)
                    // Any download failure fails the load with VIDEO_LOAD_TIMEOUT. The offer stays
                    // cached.
                    fail(RXError.VIDEO_LOAD_TIMEOUT, offer.offerId)
                }
            }
        }
    }

    private fun succeed(offer: OfferInterstitial) {
        // The status is 1 before the listener hears of success.
        setLoadStatus(1)
        applyOfferPrice(callbackInfo, offer)
        listener.success(callbackInfo, InterstitialAdImpl(unitId, callbackInfo))
        trackEvent("rx_load_inter_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, getRequestTimes())
    }

    private fun fail(error: RXError, offerId: String) {
        // The listener is told before the failure is tracked, with the offer id if there is one.
        listener.failure(callbackInfo, error)
        trackEvent("rx_load_inter_failure", unitId, getTemplate().templateId.toString(), offerId, requestId, getRequestTimes(), error.msg)
    }
}
