package com.alrebex.out.nativeicon

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

/** What a native icon ad reports. */
interface RXNativeIconEventListener {
    fun onAdShowSuccess(adInfo: RXAdInfo)
    fun onAdShowFailure(adInfo: RXAdInfo, adError: RXError)
    /**
     * Carries the new image url after the icon's offer is refreshed.
     */
    fun onRefresh(adInfo: RXAdInfo, imgUrl: String)
    fun onClosed(adInfo: RXAdInfo)
    fun onRewarded(adInfo: RXAdInfo)
}
