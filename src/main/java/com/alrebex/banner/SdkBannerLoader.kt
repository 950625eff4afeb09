package com.alrebex.banner

import android.content.Context
import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper

/**
 * Each loadBanner call starts a fresh BannerAdRequest.
 */
class SdkBannerLoader : RXSdkAdWrapper() {

    override fun loadBanner(context: Context, unitId: String, bidFloor: Double, adListener: RXSdkAd.RXBannerAdListener) {
        BannerAdRequest(context, unitId, bidFloor, adListener).load()
    }

    override fun loadBanner(context: Context, unitId: String, adListener: RXSdkAd.RXBannerAdListener) {
        // Without a floor, the load bids from 0.0.
        loadBanner(context, unitId, 0.0, adListener)
    }
}
