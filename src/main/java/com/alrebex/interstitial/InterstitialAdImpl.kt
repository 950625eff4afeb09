/*
 * Implements an interstitial ad unit that registers itself in InterstitialRegistry when built,
 * judges readiness from the cached ad record, and on show starts RXInterstitialActivity with the
 * unit id as an extra. Both isReady and show go through checkCache, whose callback logs a
 * readiness event, so every call emits tracking. Listener calls go through a wrapper built from
 * callbackInfo, and release removes the registry entry.
 */
package com.alrebex.interstitial

import android.content.Intent

import com.alrebex.RXError
import com.alrebex.SdkContext
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.core.SettingAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.interstitial.RXInterstitialEventListener
import com.alrebex.playercommon.business.VideoCacheHelper
import com.alrebex.tools.eventagent.trackEvent
import com.alrebex.tools.eventagent.trackEventWithParams
import com.alrebex.utils.TemplateUtils

import java.util.HashMap

internal class InterstitialAdImpl(
    private val unitId: String,
    val callbackInfo: RXAdInfo
) : SettingAdUnit(unitId), RXInterstitialAd {

    /**
     * Registration runs in init, so every constructed instance stays in the registry until release
     * is called.
     */
    init {
        InterstitialRegistry.register(unitId, this)
    }

    override fun getAdType() = 287

    val wrapperListener = InterstitialListenerWrapper(callbackInfo)

    override fun isReady(): Boolean {
        // Reports with isSdk false, logging "rx_inter_isReady", and returns the flag that
        // checkCache computed.
        return checkCache { isReady, requestId, offerId, reason ->
            reportIsReady(false, offerId, requestId, isReady, reason)
        }
    }

    override fun release() {
        InterstitialRegistry.unregister(unitId)
    }

    override fun setInterstitialEventListener(listener: RXInterstitialEventListener) {
        this.wrapperListener.setListener(listener)
    }

    override fun show() {
        checkCache { isReady, requestId, offerId, reason ->
            val templateId = getTemplate().templateId.toString()
            trackEvent(
                "rx_show_inter",
                unitId,
                templateId,
                offerId,
                requestId,
                getRequestTimes()
            )
            // Reports with isSdk true, logging "rx_inter_sdk_isReady" before either the launch or
            // the error path.
            reportIsReady(true, offerId, requestId, isReady, reason)
            if (isReady) {
                val context = SdkContext.getInstance().context
                val intent = Intent(context, RXInterstitialActivity::class.java)
                // Android requires this flag when an activity is started from a context that is
                // not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
                intent.putExtra("unit_id", unitId)
                context.startActivity(intent)
                trackEvent(
                    "rx_show_inter_success",
                    unitId,
                    templateId,
                    offerId,
                    requestId,
                    getRequestTimes()
                )
            } else {
                // The error is always CACHE_NULL, whatever the reason, even when the cache exists
                // but the video or image check failed.
                wrapperListener.onError(null, RXError.CACHE_NULL)
                trackEvent(
                    "rx_show_inter_failure",
                    unitId,
                    templateId,
                    offerId,
                    requestId,
                    getRequestTimes(),
                    reason
                )
            }
        }
    }

    private fun reportIsReady(
        isSdk: Boolean,
        offerId: String,
        requestId: String,
        isReady: Boolean,
        reason: String
    ) {
        val event = if (isSdk)
            "rx_inter_sdk_isReady" else
            "rx_inter_isReady"
        trackEventWithParams(
            event,
            unitId,
            getTemplate().templateId.toString(),
            offerId,
            requestId,
            getRequestTimes(),
            HashMap<String, Any>().also {
                it["isReady"] = isReady
                // An empty reason means ready: a ready ad logs {isReady=true}, while a missing
                // record logs {isReady=false, reason="cache ad is null"}.
                if (reason.isNotEmpty()) {
                    it["reason"] = reason
                }
            }
        )
    }

    /**
     * With no cached record the result is false and the ids stay empty. If the image is valid for
     * the template, the video must also be cached. An invalid image fails only when the image
     * string is empty, so a non-empty invalid image still counts as ready. The callback runs
     * before the result is returned.
     */
    private fun checkCache(callback: (Boolean, String, String, String) -> Unit): Boolean {
        val it = InterstitialRepository.getInterstitialByUnitId(unitId)
        var isReady = true
        var requestId = ""
        var offerId = ""
        var reason = ""
        if (it == null) {
            reason = "cache ad is null"
            isReady = false
        } else {
            offerId = it.offerId
            requestId = it.requestId
            val isImageValid =
                TemplateUtils.isImageValid(getTemplate().templateId, it.image)
            if (isImageValid) {
                // Video templates are ready only once the player has the video source cached
                val isVideoReady =
                    VideoCacheHelper.instance.isVideoReady(SdkContext.getInstance().context, it.videoUrl)
                if (!isVideoReady) {
                    reason = "video source not ready"
                    isReady = false
                }
            } else if (it.image.isEmpty()) {
                reason = "image null"
                isReady = false
            }
        }
        callback(isReady, requestId, offerId, reason)
        return isReady
    }
}
