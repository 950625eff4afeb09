/*
 * Reloads a native icon for the unit of an existing ad and hands the fresh offer to a
 * RefreshListener. Each refresh runs the shared loader with a bid floor of 0.0.
 */
package com.alrebex.nativeicon

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.nativeicon.RXNativeIconAd

class NativeIconRefresher(
    mNativeIconAd: NativeIconAdImpl,
    mListener: RefreshListener
) {
    fun refresh() {
        loadController.prepareLoad()
    }

    /**
     * One loader per refresher, so a refresh during a running load is refused with AD_REQUESTING
     * and lost.
     */
    private var loadController: NativeIconLoader = NativeIconLoader(
        mNativeIconAd.offerNativeIcon.unitId,
        0.0,
        object : RXSdkAd.RXNativeIconAdListener {
            override fun success(adInfo: RXAdInfo, nativeIconAd: RXNativeIconAd) {
                mListener.onRefresh((nativeIconAd as NativeIconAdImpl).offerNativeIcon)
            }

            // Failures and timeouts are dropped, so RefreshListener only ever hears successes.
            override fun failure(adInfo: RXAdInfo, error: RXError) {
            }
        }
    )

    interface RefreshListener {
        fun onRefresh(pNativeIconInfo: OfferNativeIcon)
    }
}
