package com.alrebex.playercommon.business

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.tools.eventagent.trackEvent

/**
 * What a full-screen ad's player tells its format: shown, clicked, closed, failed, rewarded. Each event goes out as an
 * SDK event; the player's own states (ready, error, closed after being seen) come in as those events.
 */
open class BusinessCallback {

    open fun onShow(offer: OfferVideo?) {
        reportVideoEvent("rx_video_show", offer)
    }

    /** The click goes through the click pipeline; [callback] runs once it has ended, jumped or not. */
    open fun onClick(offer: OfferVideo?, callback: () -> Unit) {
        reportVideoEvent("rx_video_click", offer)
        // With no offer there is no click handling, but the callback still runs so the caller is
        // not left waiting.
        offer ?: return callback()
        ClickHandler(offer.unitId).handleClick(offer, object : ClickJumpListener {
            override fun onStart(clickInfo: ClickInfo?) {}
            override fun onClickJumpSuccess(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?) {}
            // Only the final steps call back: a jump failure, or the target reached or missed.
            // onStart and a jump success wait for the target step.
            override fun onClickJumpFailure(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?) = callback()
            override fun onJump2TargetSuccess(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?) = callback()
            override fun onJump2TargetFailure(clickInfo: ClickInfo?, clickResult: ClickInfo.ClickResult?) = callback()
        })
    }

    open fun onClose(offer: OfferVideo?) {
        reportVideoEvent("rx_video_close", offer)
    }

    open fun onRewarded() {}

    /** The video played to its end: the reward, where the format gives one. */
    fun onComplete(offer: OfferVideo?) {
        reportVideoEvent("rx_video_complete", offer)
        // The complete event always goes out. The reward event and onRewarded only go out where
        // the format enables rewards.
        if (isRewardEnabled()) {
            reportVideoEvent("rx_video_reward", offer)
            onRewarded()
        }
    }

    open fun onShowFail(offer: OfferVideo?, error: RXError) {
        reportVideoEvent("rx_video_show_failure", offer, error.toString())
    }

    /** Whether watching to the end earns the user a reward. */
    open fun isRewardEnabled(): Boolean = false

    open fun onError(offer: OfferVideo?, error: RXError) = onShowFail(offer, error)

    /**
     * Overriding onShow also changes what onReady does, unless onReady is overridden too. The same
     * holds for onError and onSuccess.
     */
    open fun onReady(offer: OfferVideo?) = onShow(offer)

    open fun onSuccess(offer: OfferVideo?) = onClose(offer)

    /** No offer, no event: its unit and ids are not known. */
    protected fun reportVideoEvent(eventName: String, offer: OfferVideo?, reason: String? = null) {
        offer ?: return
        // The request count is read when the event is reported, not when the offer was loaded.
        trackEvent(eventName, offer.unitId, offer.templateId, offer.offerId, offer.requestId,
            OfferRepository.getRequestTimes(offer.unitId), reason)
    }
}
