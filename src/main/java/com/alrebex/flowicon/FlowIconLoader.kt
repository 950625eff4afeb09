package com.alrebex.flowicon

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.core.BidAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd

/**
 * Loads one flow icon offer for a unit: a cached offer that is still fresh and not clicked yet,
 * else the bid server's first offer, which is cached. Success hands on a FlowIconAdImpl.
 */
internal class FlowIconLoader(
    private val unitId: String,
    bidFloor: Double,
    private val listener: RXSdkAd.RXFlowIconAdListener
) : BidAdUnit(unitId, bidFloor) {

    private val adInfo = RXAdInfo(unitId)
    private val flowIconDao = CacheDatabase.instance.flowIconDao()
    private var requestId = ""

    // the native icon's ad type: both are icon offers
    override fun getAdType(): Int = 4

    fun start() {
        // prepareLoad runs even when the SDK isn't initialized yet, before that failure is told.
        prepareLoad()
        if (!RXSDK.isInitialized()) {
            listener.failure(adInfo, RXError.NOT_INITIALIZED)
            return
        }
        // Each start gets a new request id. A cached offer keeps its stored id, but the ad is made
        // with this one.
        requestId = createRequestId()
        // The unit setting decides which cached offer is still served. No offer means a bid.
        val cached = flowIconDao.getEffectiveOfferByUnitId(getUnitSetting(), unitId)
        if (cached != null) {
            notifySuccess(cached)
        } else {
            requestFromServer()
        }
    }

    override fun onAdInfoReceived(what: String, adInfoJson: String) {
        val offer = OfferFlowIcon.build(unitId, adInfoJson)
        if (offer == null) {
            listener.failure(adInfo, RXError.AD_ERROR_OFFER)
            return
        }
        offer.requestId = requestId
        // The offer as the DAO gives it back after storing it is handed on, not the parsed one.
        notifySuccess(flowIconDao.addOfferAndGet(offer))
    }

    override fun onLoadFailed(what: String, error: RXError) {
        listener.failure(adInfo, error)
    }

    private fun notifySuccess(offer: OfferFlowIcon) {
        // The template id is set on every success, cached or new, as the template's number in
        // text.
        offer.templateId = getTemplate().templateId.toString()
        applyOfferPrice(adInfo, offer)
        listener.success(adInfo, FlowIconAdImpl(requestId, offer))
    }
}
