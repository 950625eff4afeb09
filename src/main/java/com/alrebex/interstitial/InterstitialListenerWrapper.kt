package com.alrebex.interstitial

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.out.RXAdInfo
import com.alrebex.out.interstitial.RXInterstitialEventListener
import com.alrebex.playercommon.business.BusinessCallback

/** Hands the interstitial's player events on to the host's listener; a shown or failed offer leaves the cache. */
internal class InterstitialListenerWrapper(private val adInfo: RXAdInfo) : BusinessCallback() {

    /**
     * Events before setListener reach no host listener, but cache removal still happens.
     */
    private var listener: RXInterstitialEventListener? = null

    fun setListener(listener: RXInterstitialEventListener) {
        this.listener = listener
    }

    override fun onShow(offer: OfferVideo?) {
        // The base callback runs before the host is told, in every event.
        super.onShow(offer)
        listener?.onAdShow(adInfo)
        // The offer leaves the cache after the host is told, so a shown offer is never served
        // again.
        InterstitialRepository.removeVideoCache(offer)
    }

    override fun onClick(offer: OfferVideo?, callback: () -> Unit) {
        // The callback is passed only to the base. This wrapper just reports the click.
        super.onClick(offer, callback)
        listener?.onAdClick(adInfo)
    }

    override fun onClose(offer: OfferVideo?) {
        super.onClose(offer)
        listener?.onAdClose(adInfo)
    }

    override fun onShowFail(offer: OfferVideo?, error: RXError) {
        super.onShowFail(offer, error)
        listener?.onAdShowFail(adInfo, error)
        // A failed offer also leaves the cache, so the next load bids anew.
        InterstitialRepository.removeVideoCache(offer)
    }
}
