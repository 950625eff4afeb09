/*
 * Routes each ad-format load request from the public RXSdkAd interface to a loader class for that
 * format, which is created fresh on every call by reflection. Every format takes the same path: a
 * blank unit id is reported to the caller's listener at once, and otherwise a new loader receives
 * the arguments and the listener. Overloads without a bid floor forward 0.0 to the full version. A
 * loader class that cannot be found or linked becomes a missing-library failure on the same
 * listener through handleLoadFailure, while any other Throwable leaves the method. The dispatcher
 * holds no state, so its calls need no particular order.
 */
package com.alrebex.core

import android.content.Context
import android.text.TextUtils

import com.alrebex.RXError
import com.alrebex.banner.SdkBannerLoader
import com.alrebex.flowicon.SdkFlowIconLoader
import com.alrebex.interstitial.SdkInterstitialLoader
import com.alrebex.nativead.SdkNativeLoader
import com.alrebex.nativeicon.SdkNativeIconLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.reward.SdkRewardVideoLoader
import com.alrebex.splash.SdkSplashLoader

/**
 * Keeps no fields, and each call builds its own loader, so nothing is shared between requests.
 */
internal class AdLoaderDispatcher : RXSdkAd {
    // ---------- banner ----------

    override fun loadBanner(
        context: Context,
        unitId: String,
        adListener: RXSdkAd.RXBannerAdListener
    ) = loadBanner(context, unitId, 0.0, adListener)

    /**
     * Full banner entry point. The shorter overload arrives here with bidFloor 0.0, so a caller
     * that omits the floor and one that passes 0.0 take the same path.
     */
    override fun loadBanner(
        context: Context,
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXBannerAdListener
    ) {
        try {
            // TextUtils.isEmpty is true for a null or zero-length id, so either case reports
            // EMPTY_UNIT_ID and no loader is created.
            if (TextUtils.isEmpty(unitId)) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
            } else {
                // newInstance needs a public no-argument constructor. If the banner library is
                // absent, resolving the class fails here with one of the two errors that
                // handleLoadFailure turns into AD_MISSING_AD_LIBRARY.
                SdkBannerLoader::class.java.newInstance().loadBanner(context, unitId, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            // The catch also covers Throwables raised inside loadBanner or by the listener itself.
            // Of those, only class-missing errors become a callback, and the rest propagate to the
            // caller.
            handleLoadFailure(e) { adListener.failure(RXAdInfo(unitId), RXError.AD_MISSING_AD_LIBRARY) }
        }
    }

    // ---------- interstitial ----------

    override fun loadInterstitial(
        unitId: String,
        adListener: RXSdkAd.RXInterstitialAdListener
    ) = loadInterstitial(unitId, 0.0, adListener)

    override fun loadInterstitial(
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXInterstitialAdListener
    ) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
            } else {
                // Interstitial loading takes no Context, so the loader gets only the id, floor and
                // listener.
                SdkInterstitialLoader::class.java.newInstance().loadInterstitial(unitId, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            handleLoadFailure(e) { adListener.failure(RXAdInfo(unitId), RXError.AD_MISSING_AD_LIBRARY) }
        }
    }

    // ---------- native ----------

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        adListener: RXSdkAd.RXNativeAdListener
    ) = loadNative(context, unitId, requestNum, 0.0, adListener)

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        bidFloor: Double,
        adListener: RXSdkAd.RXNativeAdListener
    ) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                // Only the native path passes the error through listOf before reporting it. The
                // other formats hand RXError to the listener as it is.
                adListener.failure(RXAdInfo(unitId), listOf(RXError.EMPTY_UNIT_ID))
            } else {
                // requestNum is forwarded untouched, with no range check here, so the loader sees
                // whatever count the caller gave.
                SdkNativeLoader::class.java.newInstance().loadNative(context, unitId, requestNum, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            // Keep the same listOf wrapping here as on the empty-id branch, so both native failures
            // reach the listener in the same form.
            handleLoadFailure(e) { adListener.failure(RXAdInfo(unitId), listOf(RXError.AD_MISSING_AD_LIBRARY)) }
        }
    }

    // ---------- splash ----------

    override fun loadSplash(unitId: String, timeout: Int, adListener: RXSdkAd.RXSplashAdListener) =
        loadSplash(unitId, timeout, 0.0, adListener)

    override fun loadSplash(
        unitId: String, timeout: Int, bidFloor: Double, adListener: RXSdkAd.RXSplashAdListener
    ) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
            } else {
                // timeout goes to the loader unchanged, and any bounds on it are left to
                // SdkSplashLoader.
                SdkSplashLoader::class.java.newInstance().loadSplash(unitId, timeout, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            handleLoadFailure(e) { adListener.failure(RXAdInfo(unitId), RXError.AD_MISSING_AD_LIBRARY) }
        }
    }

    // ---------- reward video ----------

    override fun loadRewardVideo(unitId: String, adListener: RXSdkAd.RXRewardVideoAdListener) =
        loadRewardVideo(unitId, 0.0, adListener)

    override fun loadRewardVideo(
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXRewardVideoAdListener
    ) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
            } else {
                // Same reflective pattern as the other formats; the floor from the short overload
                // is 0.0.
                SdkRewardVideoLoader::class.java.newInstance().loadRewardVideo(unitId, bidFloor, adListener)
            }
        } catch (e: Throwable) {
            handleLoadFailure(e) { adListener.failure(RXAdInfo(unitId), RXError.AD_MISSING_AD_LIBRARY) }
        }
    }

    // ---------- native icon ----------

    override fun loadNativeIcon(unitId: String, adListener: RXSdkAd.RXNativeIconAdListener) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
            } else {
                // Unlike the other formats, no bid floor exists on the icon paths, so each has a
                // single entry point.
                SdkNativeIconLoader::class.java.newInstance().loadNativeIcon(unitId, adListener)
            }
        } catch (e: Throwable) {
            handleLoadFailure(e) { adListener.failure(RXAdInfo(unitId), RXError.AD_MISSING_AD_LIBRARY) }
        }
    }

    // ---------- flow icon ----------

    override fun loadFlowIcon(unitId: String, adListener: RXSdkAd.RXFlowIconAdListener) {
        try {
            if (TextUtils.isEmpty(unitId)) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
            } else {
                // A missing flow-icon library still reaches the caller as AD_MISSING_AD_LIBRARY
                // through the listener, not as an exception.
                SdkFlowIconLoader::class.java.newInstance().loadFlowIcon(unitId, adListener)
            }
        } catch (e: Throwable) {
            handleLoadFailure(e) { adListener.failure(RXAdInfo(unitId), RXError.AD_MISSING_AD_LIBRARY) }
        }
    }

    /**
     * Called when the reflection-based load fails. ClassNotFoundException/NoClassDefFoundError mean
     * the channel library isn't integrated — report the missing-library error. Other Throwables
     * are re-thrown.
     *
     * @param e the Throwable thrown while loading.
     * @param callFailureBlock invoked to report the missing-library failure to the listener.
     */
    private fun handleLoadFailure(e: Throwable, callFailureBlock: () -> Unit) {
        // Decides by type alone. For example, an IllegalStateException thrown inside a loader
        // falls to the else branch and propagates out of the load call, while a
        // NoClassDefFoundError becomes one failure callback.
        when (e) {
            // 类找不到  具体的广告子平台没有集成
            is ClassNotFoundException, is NoClassDefFoundError -> {
                callFailureBlock.invoke()
            }
            else -> {
                // Rethrowing keeps errors unrelated to a missing library visible to the caller
                // instead of turning them into an ad failure.
                throw e
            }
        }
    }
}
