/*
 * A reward video ad unit that puts itself in RewardVideoRegistry when built, reports readiness
 * from the cached ad and its video, and launches RXRewardVideoActivity to play it. checkVideoReady
 * looks up the cached ad for unitId, asks VideoCacheHelper whether the video is ready, and passes
 * the result to a callback. Both isReady and show use that callback to send tracking events. show
 * starts the activity when the video is ready and otherwise reports CACHE_NULL through the
 * dispatcher. release removes the registry entry.
 */
package com.alrebex.reward

import android.content.Intent

import com.alrebex.RXError
import com.alrebex.SdkContext
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.core.SettingAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.VideoCacheHelper
import com.alrebex.tools.eventagent.trackEvent
import com.alrebex.tools.eventagent.trackEventWithParams

class RewardVideoAdImpl constructor(
    private val unitId: String,
    val callbackInfo: RXAdInfo
) : SettingAdUnit(unitId), RXRewardVideoAd {

    /**
     * Registers with RewardVideoRegistry as soon as the object is built; release() is the matching removal.
     */
    init {
        RewardVideoRegistry.instance.register(unitId, this)
    }

    override fun getAdType(): Int {
        return 94
    }

    /**
     * Errors raised by show() go through this dispatcher, which forwards them to the listener set
     * below.
     */
    val wrapperListener = RewardVideoEventDispatcher(callbackInfo)

    override fun setRewardVideoEventListener(listener: RXRewardVideoEventListener) {
        wrapperListener.setListener(listener)
    }

    override fun isReady(): Boolean {
        // Passing false logs "rx_rv_isReady"; the boolean returned is the same one the callback
        // receives.
        return checkVideoReady { readyToShow, requestId, offerId, message ->
            sendReadyEvent(false, offerId, requestId, readyToShow, message)
        }
    }

    /**
     * This class only stores the text.
     */
    var alertDesc: String? = null

    override fun setAlertDialogText(text: String) {
        this.alertDesc = text
    }

    override fun show() {
        // The callback runs synchronously inside checkVideoReady, so every event and the launch
        // happen before show() returns; the Boolean result is ignored.
        checkVideoReady { readyToShow, requestId, offerId, message ->
            val tid = getTemplate().templateId.toString()
            trackEventWithParams("rx_show_rv", unitId, tid, offerId, requestId, getRequestTimes(), null)
            sendReadyEvent(true, offerId, requestId, readyToShow, message)

            if (readyToShow) {
                val context = SdkContext.getInstance().context
                val intent = Intent(context, RXRewardVideoActivity::class.java)
                // The SDK context may not be an Activity, and starting an activity from such a
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("unit_id", unitId)
                context.startActivity(intent)
                trackEventWithParams("rx_show_rv_success", unitId, tid, offerId, requestId, getRequestTimes(), null)
            } else {
                // CACHE_NULL is reported even when an ad is cached but its video is not ready yet.
                wrapperListener.onError(null, RXError.CACHE_NULL)
                trackEvent("rx_show_rv_failure", unitId, tid, offerId, requestId, getRequestTimes(), message)
            }
        }
    }

    /**
     * The callback gets readyToShow, requestId, offerId, message in that order; sendReadyEvent
     * takes offerId before requestId.
     */
    private fun checkVideoReady(callback: (Boolean, String, String, String) -> Unit): Boolean {
        val cachedAd = RewardVideoRepository.instance.getRewardVideoByUnitId(unitId)
        var requestId = ""
        var offerId = ""
        var readyToShow = false
        // message stays empty when the video is ready, so sendReadyEvent then leaves out "reason".
        var message = ""
        if (cachedAd != null) {
            requestId = cachedAd.requestId
            offerId = cachedAd.offerId
            val videoUrl = cachedAd.videoUrl

            val context = SdkContext.getInstance().context
            readyToShow = VideoCacheHelper.instance.isVideoReady(context, videoUrl)
            if (!readyToShow) message = "video source not ready"
        } else {
            message = "cache ad is null"
        }
        callback.invoke(readyToShow, requestId, offerId, message)

        return readyToShow
    }

    private fun sendReadyEvent(show: Boolean,
                               offerId: String, requestId: String,
                               readyToShow: Boolean, reason: String) {
        // The show flag selects between the two event names.
        val eName = if (show) "rx_rv_sdk_isReady" else "rx_rv_isReady"
        val params = hashMapOf<String, Any>()
        params["isReady"] = readyToShow
        if (reason.isNotEmpty()) {
            params["reason"] = reason
        }
        trackEventWithParams(
            eName,
            unitId,
            getTemplate().templateId.toString(),
            offerId,
            requestId,
            getRequestTimes(),
            params
        )
    }

    override fun release() {
        // Only the registry entry is removed.
        RewardVideoRegistry.instance.unregister(unitId)
    }

}
