package com.alrebex.out

import android.content.Context

/** Base of the formats' loaders: every load does nothing until a loader overrides its own format's. */
open class RXSdkAdWrapper : RXSdkAd {

    /**
     * A load not overridden never calls its listener, so the caller hears no outcome at all.
     */
    override fun loadBanner(context: Context, unitId: String, adListener: RXSdkAd.RXBannerAdListener) {}

    override fun loadBanner(context: Context, unitId: String, bidFloor: Double, adListener: RXSdkAd.RXBannerAdListener) {}

    override fun loadInterstitial(unitId: String, adListener: RXSdkAd.RXInterstitialAdListener) {}

    override fun loadInterstitial(unitId: String, bidFloor: Double, adListener: RXSdkAd.RXInterstitialAdListener) {}

    override fun loadNative(context: Context, unitId: String, requestNum: Int, adListener: RXSdkAd.RXNativeAdListener) {}

    /**
     * The two overloads of a format are separate overrides. Overriding one leaves the other
     * silent.
     */
    override fun loadNative(
        context: Context, unitId: String, requestNum: Int, bidFloor: Double, adListener: RXSdkAd.RXNativeAdListener
    ) {}

    override fun loadSplash(unitId: String, timeout: Int, adListener: RXSdkAd.RXSplashAdListener) {}

    override fun loadSplash(unitId: String, timeout: Int, bidFloor: Double, adListener: RXSdkAd.RXSplashAdListener) {}

    override fun loadRewardVideo(unitId: String, adListener: RXSdkAd.RXRewardVideoAdListener) {}

    override fun loadRewardVideo(unitId: String, bidFloor: Double, adListener: RXSdkAd.RXRewardVideoAdListener) {}

    override fun loadNativeIcon(unitId: String, adListener: RXSdkAd.RXNativeIconAdListener) {}

    override fun loadFlowIcon(unitId: String, adListener: RXSdkAd.RXFlowIconAdListener) {}
}
