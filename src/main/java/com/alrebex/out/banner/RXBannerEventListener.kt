package com.alrebex.out.banner

import android.view.View
import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

/** What a banner ad reports. */
interface RXBannerEventListener {
    /**
     * Only this callback carries no RXAdInfo, just the rendered view.
     */
    fun onRenderSuccess(view: View)
    fun onRenderFail(adInfo: RXAdInfo, error: RXError)
    fun onAdShow(adInfo: RXAdInfo)
    fun onAdClose(adInfo: RXAdInfo)
    fun onAdClick(adInfo: RXAdInfo)
}
