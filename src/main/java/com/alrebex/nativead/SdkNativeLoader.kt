/*
 * Adapts RXSdkAdWrapper native loading to NativeAdRequest, building a new request on each call
 * with the given count and bid floor, then starting it.
 */
package com.alrebex.nativead

import android.content.Context

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper

class SdkNativeLoader : RXSdkAdWrapper() {
    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        bidFloor: Double,
        adListener: RXSdkAd.RXNativeAdListener
    ) {
        NativeAdRequest(
            context,
            unitId,
            bidFloor,
            adListener
        ).setRequestNum(requestNum).load()
    }

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        adListener: RXSdkAd.RXNativeAdListener
    ) {
        // Without a floor argument the request uses a bid floor of 0.0.
        loadNative(context, unitId, requestNum, 0.0, adListener)
    }
}
