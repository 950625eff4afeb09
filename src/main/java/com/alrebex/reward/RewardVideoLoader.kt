/*
 * Loads one reward video offer for an ad unit and reports the outcome to a public listener.
 * prepareLoad rejects the call when the SDK is not initialized or a load is already running.
 * Otherwise it reuses an unexpired cached offer, or asks the server through the base unit, whose
 * reply arrives in onAdInfoReceived or onLoadFailed. Both paths end in loadVideoSource, which
 * makes sure the video file is on disk before it reports success.
 */
package com.alrebex.reward

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.SdkContext
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.core.BidAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.playercommon.business.VideoCacheHelper
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.trackEvent
import org.json.JSONArray

class RewardVideoLoader(private val unitId: String, bidFloor: Double, private val listener: RXSdkAd.RXRewardVideoAdListener): BidAdUnit(unitId, bidFloor) {

    // ad type id of the reward video unit
    override fun getAdType(): Int = 94

    private val callbackInfo = RXAdInfo(unitId)
    /**
     * Created on first use and then reused, so every success hands the listener the same ad
     * object.
     */
    private val agentController by lazy { RewardVideoAdImpl(unitId, callbackInfo) }
    /**
     * Set fresh in each prepareLoad and copied into parsed offers and tracking events.
     */
    private var requestId = ""

    private fun preLoad(){
        requestFromServer()
        trackEvent("rx_pre_load_rv", unitId, getTemplate().templateId.toString(), "", requestId, getRequestTimes())
    }

    override fun prepareLoad() {
        super.prepareLoad()
        requestId = createRequestId()
        val info = getTemplate().templateId.toString()
        trackEvent("rx_load_rv", unitId, info, "", requestId, getRequestTimes())
        // Returns before touching load status, so the previous state is kept.
        if (!RXSDK.isInitialized()) {
            listener.failure(callbackInfo, RXError.NOT_INITIALIZED)
            trackEvent("rx_load_rv_failure", unitId, getTemplate().templateId.toString(), info, requestId, getRequestTimes(), "sdk not init")
            return
        }
        RXLogUtil.d("reward video begin load")
        // load status: 1 loaded, 2 failed, 3 requesting
        if (getLoadStatus() == 3){
            listener.failure(callbackInfo, RXError.AD_REQUESTING)
            trackEvent("rx_load_rv_failure", unitId, info, info, requestId, getRequestTimes(), "current requesting")
            return
        }
        // Marked as requesting before the cache lookup. A second call during a server request or a
        // download then fails with AD_REQUESTING until a callback sets 1 or 2.
        setLoadStatus(3)
        val localCacheVideo = RewardVideoRepository.instance.getRewardVideoByUnitId(unitId)
        if (localCacheVideo == null) {
            RXLogUtil.d("reward video request from server")
            preLoad()
        } else {
            RXLogUtil.d("reward video get from local")
            // adCacheTime is in seconds and is compared with milliseconds. With 1800, an offer
            // cached 1,799,000 ms ago is reused, while one cached 1,800,001 ms ago is removed and
            // requested again.
            if (System.currentTimeMillis() - localCacheVideo.cacheTime <= getUnitSetting().adCacheTime * 1000) {
                RXLogUtil.d("reward video local cache is valid")
                // Passing false keeps cache hits from emitting pre-load success events.
                loadVideoSource(localCacheVideo, false)
            } else {
                RXLogUtil.d("reward video local cache is expired")
                RewardVideoRepository.instance.removeRewardVideoCache(localCacheVideo)
                RXLogUtil.d("reward video after remove cache to request from serve")
                preLoad()
            }
        }
    }


    /**
     * The failure is reported under both the pre-load and load event names.
     */
    override fun onLoadFailed(rid: String, error: RXError) {
        setLoadStatus(2)
        listener.failure(callbackInfo, error)
        val info = getTemplate().templateId.toString()
        trackEvent("rx_pre_load_rv_failure", unitId, info, "", requestId, getRequestTimes(), error.msg)
        trackEvent("rx_load_rv_failure", unitId, info, "", requestId, getRequestTimes(), error.msg)
    }

    override fun onAdInfoReceived(rid: String, content: String) {
        val offer = OfferRewardVideo().apply {
            // Only the first object of the array is read, and an empty or malformed array makes
            // the org.json call throw.
            fromJson(JSONArray(content).getJSONObject(0))
            unitId = this@RewardVideoLoader.unitId
            requestId = this@RewardVideoLoader.requestId
        }
        // An offer without a video URL is neither cached nor tracked, and fails with
        // AD_ERROR_OFFER.
        if (offer.videoUrl.isEmpty()) {
            setLoadStatus(2)
            listener.failure(callbackInfo, RXError.AD_ERROR_OFFER)
            return
        }
        // The offer is cached before the video download, so the next load finds it locally even if
        // the download fails.
        RewardVideoRepository.instance.cacheRewardVideo(offer)
        loadVideoSource(offer, true)
    }

    private fun loadVideoSource(offer: OfferRewardVideo, isPreload: Boolean) {
        val context = SdkContext.getInstance().getContext()
        val helper = VideoCacheHelper.instance
        // An already downloaded file succeeds at once. Otherwise the result is reported later from
        // the downloader callback.
        if (helper.isVideoReady(context, offer.videoUrl)) {
            setLoadStatus(1)
            applyOfferPrice(callbackInfo, offer)
            listener.success(callbackInfo, agentController)
            trackEvent("rx_load_rv_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, getRequestTimes())
            if (isPreload) {
                trackEvent("rx_pre_load_rv_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, getRequestTimes())
            }
        } else {
            // The second callback argument is ignored, so every download failure is reported as
            // VIDEO_LOAD_TIMEOUT.
            helper.getDownloader(context).downloadVideo(context, offer.videoUrl) { success, _ ->
                if (success) {
                    setLoadStatus(1)
                    applyOfferPrice(callbackInfo, offer)
                    listener.success(callbackInfo, agentController)
                    trackEvent("rx_load_rv_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, getRequestTimes())
                    if (isPreload) {
                        trackEvent("rx_pre_load_rv_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, getRequestTimes())
                    }
                } else {
                    setLoadStatus(2)
                    listener.failure(callbackInfo, RXError.VIDEO_LOAD_TIMEOUT)
                    val infoStr = "video source timeout"
                    trackEvent("rx_load_rv_failure", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, getRequestTimes(), infoStr)
                    if (isPreload) {
                        trackEvent("rx_pre_load_rv_failure", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, getRequestTimes(), infoStr)
                    }
                }
            }
        }
    }
}
