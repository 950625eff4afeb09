package com.alrebex.out.splash

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

/** What a shown splash ad reports. */
interface RXSplashEventListener {
    fun onShowSuccess(adInfo: RXAdInfo)
    /**
     * Show failures come here. Load failures go to the load listener.
     */
    fun onShowFailure(adInfo: RXAdInfo, error: RXError)
    fun onClick(adInfo: RXAdInfo)
    fun onDismiss(adInfo: RXAdInfo)
}
