package com.alrebex.reward

import android.app.AlertDialog
import android.widget.TextView
import android.widget.VideoView
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.open.R
import com.alrebex.playercommon.business.BusinessCallback
import com.alrebex.playercommon.business.VideoCacheHelper
import com.alrebex.playercommon.ui.BaseVideoActivity
import com.alrebex.utils.TemplateUtils

/**
 * Plays the unit's cached reward video in the framework's player. Watching to the end earns the reward; a close
 * before that asks first, with the text the host gave (setAlertDialogText).
 */
class RXRewardVideoActivity : BaseVideoActivity() {

    /**
     * Set in getVideoOffer from the registry; while null, getBusinessCallback is null and nothing
     * is reported.
     */
    private var controller: RewardVideoAdImpl? = null
    /**
     * Once the video has played to the end, a close finishes at once with no dialog.
     */
    private var completed = false
    private val video by lazy { findViewById<VideoView>(R.id.roulax_video_view) }

    override fun getBusinessCallback(): BusinessCallback? = controller?.wrapperListener

    override fun getVideoOffer(): OfferVideo? {
        // The controller is set only here, so callbacks exist only after the framework has asked
        // for the offer.
        controller = RewardVideoRegistry.instance[getUnitId()]
        return RewardVideoRepository.getRewardVideoByUnitId(getUnitId())
    }

    override fun getSetting(): Setting = SettingRepository.getSetting(getUnitId()) ?: SettingRepository.getRewardSetting()

    override fun setupLayout() {
        setContentView(R.layout.roulax_activity_reward_video)
        findViewById<TextView>(R.id.roulax_ad_cta).text = getOffer()?.cta
        video.setOnPreparedListener {
            video.start()
            getBusinessCallback()?.onReady(getOffer())
        }
        video.setOnCompletionListener {
            completed = true
            getBusinessCallback()?.onComplete(getOffer())
        }
        // Returning true marks the error handled, so VideoView shows no dialog of its own and does
        // not call the completion listener.
        video.setOnErrorListener { _, what, _ ->
            getBusinessCallback()?.onError(getOffer(), RXError(what, "The video can't be played"))
            finish()
            true
        }
        // Plays the local cache file of the offer's video url.
        video.setVideoPath(VideoCacheHelper.instance.getFile(this, getOffer()!!.videoUrl).path)
    }

    override fun onCloseClick() {
        val dispatcher = controller?.wrapperListener
        // Without a listener, or after the end, a close counts as a success and reports onSuccess.
        if (completed || dispatcher == null) return closeWithOffer()
        // Paused while the dialog is up; Resume starts it again.
        video.pause()
        dispatcher.onCloseDialog(getOffer())
        // Not cancelable: the user must pick Close or Resume.
        AlertDialog.Builder(this)
            .setMessage(controller?.alertDesc)
            .setCancelable(false)
            .setPositiveButton("Close") { _, _ ->
                dispatcher.onCloseConfirm(getOffer())
                closeWithOffer()
            }
            .setNegativeButton("Resume") { _, _ ->
                dispatcher.onCloseCancel(getOffer())
                video.start()
            }
            .show()
    }

    override fun closeWithOffer() {
        getBusinessCallback()?.onSuccess(getOffer())
        finish()
    }

    override fun closeWithError() {
        // Reported without an offer, since the cache had none.
        getBusinessCallback()?.onError(null, RXError.CACHE_NULL)
        finish()
    }

    override fun isVertical(): Boolean = TemplateUtils.isVertical(getTemplate().templateId, getOffer()?.image)

    override fun isFullScreen(): Boolean = true
}
