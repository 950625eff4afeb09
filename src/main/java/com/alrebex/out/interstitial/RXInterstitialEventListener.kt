package com.alrebex.out.interstitial

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

/** What a shown interstitial ad reports. */
interface RXInterstitialEventListener {
    fun onAdShow(adInfo: RXAdInfo)
    /**
     * A failed show is reported here, not through the load listener.
     */
    fun onAdShowFail(adInfo: RXAdInfo, error: RXError)
    fun onAdClick(adInfo: RXAdInfo)
    fun onAdClose(adInfo: RXAdInfo)
}
