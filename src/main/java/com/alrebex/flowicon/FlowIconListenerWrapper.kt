/*
 * Passes each failure and success callback, with the same arguments, straight to the listener
 * given at construction, adding no behavior of its own.
 */
package com.alrebex.flowicon

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.flowicon.RXFlowIconAd

class FlowIconListenerWrapper(private val listener: RXSdkAd.RXFlowIconAdListener) :
    RXSdkAd.RXFlowIconAdListener {
    override fun failure(adInfo: RXAdInfo, error: RXError) {
        listener.failure(adInfo, error)
    }

    override fun success(
        adInfo: RXAdInfo,
        flowIconAd: RXFlowIconAd
    ) {
        listener.success(adInfo, flowIconAd)
    }
}
