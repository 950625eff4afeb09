package com.alrebex.out.flowicon

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

/** What a floating icon ad reports. */
interface RXFlowIconEventListener {
    /**
     * Creating and showing fail separately, through onCreateError and onShowFailure.
     */
    fun onCreated(adInfo: RXAdInfo)
    fun onCreateError(adInfo: RXAdInfo, error: RXError)
    fun onShow(adInfo: RXAdInfo)
    fun onShowFailure(adInfo: RXAdInfo, error: RXError)
    fun onHide(adInfo: RXAdInfo)
    fun onDismiss(adInfo: RXAdInfo)
    fun onClick(adInfo: RXAdInfo)
    fun onRewarded(adInfo: RXAdInfo)
}
