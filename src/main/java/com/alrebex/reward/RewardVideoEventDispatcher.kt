/*
 * Relays playback callbacks from the shared business layer to an optional public reward video
 * listener, tagging each with this unit's RXAdInfo. Close-dialog steps are only reported as
 * tracking events. A shown or failed-to-show offer is dropped from the reward video cache, so the
 * loader's next cache lookup for this unit will not reuse it.
 */
package com.alrebex.reward

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.out.RXAdInfo
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.BusinessCallback

class RewardVideoEventDispatcher(private val adInfo: RXAdInfo): BusinessCallback() {

    /**
     * Null until setListener is called, and every forward uses a safe call, so events that arrive
     * earlier are not passed on.
     */
    private var listener: RXRewardVideoEventListener? = null

    fun setListener(listener: RXRewardVideoEventListener) {
        this.listener = listener
    }

    override fun onShow(offerRewardVideo: OfferVideo?) {
        super.onShow(offerRewardVideo)
        listener?.onAdShow(adInfo)
        RewardVideoRepository.instance.removeRewardVideoCache(offerRewardVideo)
    }

    fun onCloseDialog(offerVideo: OfferVideo?) {
        reportVideoEvent("rx_rv_close_dialog", offerVideo)
    }

    fun onCloseCancel(offerVideo: OfferVideo?) {
        reportVideoEvent( "rx_rv_close_cancle", offerVideo)
    }

    fun onCloseConfirm(offerVideo: OfferVideo?) {
        reportVideoEvent("rx_rv_close_confirm", offerVideo)
    }

    override fun onClick(offerRewardVideo: OfferVideo?, callback: () -> Unit) {
        super.onClick(offerRewardVideo, callback)
        listener?.onAdClick(adInfo)
    }

    override fun onClose(offerVideo: OfferVideo?) {
        super.onClose(offerVideo)
        listener?.onAdClose(adInfo)
    }

    /**
     * Unlike the other overrides, this one does not call the base implementation.
     */
    override fun onRewarded() {
        listener?.onRewarded(adInfo)
    }

    override fun onShowFail(offerRewardVideo: OfferVideo?, error: RXError) {
        super.onShowFail(offerRewardVideo, error)
        listener?.onAdShowFail(adInfo, error)
        offerRewardVideo?.let {
            RewardVideoRepository.instance.removeRewardVideoCache(it)
        }
    }

    override fun isRewardEnabled(): Boolean {
        return true
    }
}
