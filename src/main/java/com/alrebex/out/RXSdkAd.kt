package com.alrebex.out

import android.content.Context
import com.alrebex.RXError
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.flowicon.RXFlowIconAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.nativeicon.RXNativeIconAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.splash.RXSplashAd

/** The SDK's ad loading API, one load per format (RXSDK.createRXSdkAd()). The splash timeout is in seconds. */
interface RXSdkAd {

    /**
     * Every format except the two icon ones has a second overload that takes a bid floor.
     */
    fun loadBanner(context: Context, unitId: String, adListener: RXBannerAdListener)

    fun loadBanner(context: Context, unitId: String, bidFloor: Double, adListener: RXBannerAdListener)

    fun loadInterstitial(unitId: String, adListener: RXInterstitialAdListener)

    fun loadInterstitial(unitId: String, bidFloor: Double, adListener: RXInterstitialAdListener)

    /**
     * requestNum is how many native ads to ask for. The success list may hold fewer.
     */
    fun loadNative(context: Context, unitId: String, requestNum: Int, adListener: RXNativeAdListener)

    fun loadNative(context: Context, unitId: String, requestNum: Int, bidFloor: Double, adListener: RXNativeAdListener)

    /**
     * A splash load ends in success, failure or timeout. The timeout gets its own callback.
     */
    fun loadSplash(unitId: String, timeout: Int, adListener: RXSplashAdListener)

    fun loadSplash(unitId: String, timeout: Int, bidFloor: Double, adListener: RXSplashAdListener)

    fun loadRewardVideo(unitId: String, adListener: RXRewardVideoAdListener)

    fun loadRewardVideo(unitId: String, bidFloor: Double, adListener: RXRewardVideoAdListener)

    /**
     * The icon formats take neither a bid floor nor a context.
     */
    fun loadNativeIcon(unitId: String, adListener: RXNativeIconAdListener)

    fun loadFlowIcon(unitId: String, adListener: RXFlowIconAdListener)

    interface RXBannerAdListener {
        fun success(adInfo: RXAdInfo, bannerAd: RXBannerAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXInterstitialAdListener {
        fun success(adInfo: RXAdInfo, interstitialAd: RXInterstitialAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    /**
     * Unlike the other formats, a native failure carries a list of errors.
     */
    interface RXNativeAdListener {
        fun success(adInfo: RXAdInfo, nativeAds: List<RXNativeAd>)
        fun failure(adInfo: RXAdInfo, errors: List<RXError>)
    }

    interface RXSplashAdListener {
        fun success(adInfo: RXAdInfo, splashAd: RXSplashAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
        /**
         * Separate from failure, so a host handling only failure misses a timed-out load.
         */
        fun timeout(adInfo: RXAdInfo)
    }

    interface RXRewardVideoAdListener {
        fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXNativeIconAdListener {
        fun success(adInfo: RXAdInfo, nativeIconAd: RXNativeIconAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXFlowIconAdListener {
        fun success(adInfo: RXAdInfo, flowIconAd: RXFlowIconAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }
}
