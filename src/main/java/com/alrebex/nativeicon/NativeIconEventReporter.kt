/*
 * Turns native icon ad callbacks into analytics events. Each event is tagged with the request id,
 * unit, offer and the unit's request count. Show, close, refresh and reward callbacks are also
 * passed on to an optional downstream listener. Click-jump callbacks are only tracked and are not
 * passed on. A show result, whether success or failure, deletes the offer's cached icon from
 * NativeIconRepository. The shared hasTrackClick flag lets the notice pings from trackClickToShow
 * fire once per offer, and setNativeIconInfo clears it when a different offer is set.
 */
package com.alrebex.nativeicon

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.cache.database.repository.NativeIconRepository
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.nativeicon.RXNativeIconEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.trackEvent
import com.alrebex.tools.eventagent.trackEventWithParams
import com.alrebex.utils.UrlTracker
import org.json.JSONArray
import org.json.JSONException

/**
 * requestId stays fixed for the reporter's lifetime, while nativeIconInfo can be swapped later.
 * Every event reads the current offer at the moment it is sent.
 */
class NativeIconEventReporter(
    private val requestId: String,
    private var nativeIconInfo: OfferNativeIcon
) : RXNativeIconEventListener, ClickJumpListener {

    /**
     * Stays null until setListener is called. Until then, callbacks are still tracked but reach no
     * one else.
     */
    private var listener: RXNativeIconEventListener? = null
    /**
     * Guards trackNoticeClick. Only setNativeIconInfo clears it, and only when the new offer is
     * unequal to the current one.
     */
    private var hasTrackClick: Boolean = false

    // Reports the notice event and pings every notice URL once per offer.
    private fun trackNoticeClick(nativeIconInfo: OfferNativeIcon) {
        // The flag is set only after the loop finishes. If noticeUrl fails to parse, or an entry
        // is not a string, the JSONException is swallowed and the flag stays false. The next call
        // then repeats the notice event and any URLs already sent.
        try {
            if (!hasTrackClick) {
                trackEventWithParams(
                    eventName = "rx_native_icon_notice",
                    unitId = nativeIconInfo.unitId,
                    temId = "",
                    offerId = nativeIconInfo.offerId,
                    requestId = this.requestId,
                    reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
                    params = mutableMapOf(
                        "jump_url" to nativeIconInfo.clickUrl,
                        "open_type" to nativeIconInfo.openType
                    )
                )
                // noticeUrl must hold a JSON array of strings. For example, a two-element array
                // produces two UrlTracker.send calls.
                val noticeUrlArray = JSONArray(nativeIconInfo.noticeUrl)
                for (i in 0 until noticeUrlArray.length()) {
                    val url = noticeUrlArray.getString(i)
                    RXLogUtil.d("on track click $url")
                    UrlTracker.send(url)
                }
                // Set only once every URL has been handed to UrlTracker.
                hasTrackClick = true
            }
        } catch (_: JSONException) {
        }
    }

    fun setListener(listener: RXNativeIconEventListener) {
        this.listener = listener
    }

    /**
     * The reason string comes from adError.toString(). The cached icon is deleted before the
     * listener is notified, so the listener already sees the record gone.
     */
    override fun onAdShowFailure(adInfo: RXAdInfo, adError: RXError) {
        trackEventWithParams(
            eventName = "rx_native_icon_click_to_show_failure",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            params = mutableMapOf(
                "reason" to adError.toString()
            )
        )
        NativeIconRepository.instance.deleteNativeIcon(
            pOfferId = this.nativeIconInfo.offerId,
            pUnitId = this.nativeIconInfo.unitId
        )
        listener?.onAdShowFailure(adInfo, adError)
    }

    /**
     * Same order as the failure path: track, delete the cached offer, then forward.
     */
    override fun onAdShowSuccess(adInfo: RXAdInfo) {
        trackEventWithParams(
            eventName = "rx_native_icon_click_to_show_success",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
        )
        NativeIconRepository.instance.deleteNativeIcon(
            pOfferId = this.nativeIconInfo.offerId,
            pUnitId = this.nativeIconInfo.unitId
        )
        listener?.onAdShowSuccess(adInfo)
    }

    /**
     * Jump callbacks are only tracked. When the ClickInfo or the result is null, unique_id and
     * reason are sent as null values.
     */
    override fun onClickJumpFailure(pClickableBeanInterface: ClickInfo?, jumpResult: ClickInfo.ClickResult?) {
        RXLogUtil.d("click onClickJumpFailure")
        trackEventWithParams(
            eventName = "rx_native_icon_jump_failure",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            params = mutableMapOf(
                "jump_url" to nativeIconInfo.clickUrl,
                "open_type" to nativeIconInfo.openType,
                "unique_id" to pClickableBeanInterface?.adInfo?.uniqueId,
                "reason" to jumpResult?.errorMessage
            )
        )
    }

    /**
     * Differs from the failure event only in dropping the reason key.
     */
    override fun onClickJumpSuccess(pClickableBeanInterface: ClickInfo?, jumpResult: ClickInfo.ClickResult?) {
        RXLogUtil.d("click onClickJumpSuccess")
        trackEventWithParams(
            eventName = "rx_native_icon_jump_success",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            params = mutableMapOf(
                "jump_url" to nativeIconInfo.clickUrl,
                "open_type" to nativeIconInfo.openType,
                "unique_id" to pClickableBeanInterface?.adInfo?.uniqueId,
            )
        )
    }

    /**
     * Sent through trackEvent with no extra params. Closing does not delete the cached icon.
     */
    override fun onClosed(adInfo: RXAdInfo) {
        trackEvent(
            eventName = "rx_native_icon_on_close",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            null
        )
        listener?.onClosed(adInfo)
    }

    /**
     * Same payload as onClickJumpFailure under a separate event name, so the two failure stages
     * can be told apart.
     */
    override fun onJump2TargetFailure(pClickableBeanInterface: ClickInfo?, jumpResult: ClickInfo.ClickResult?) {
        RXLogUtil.d("click onJump2TargetFailure")
        trackEventWithParams(
            eventName = "rx_native_icon_jump_target_failure",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            params = mutableMapOf(
                "jump_url" to nativeIconInfo.clickUrl,
                "open_type" to nativeIconInfo.openType,
                "unique_id" to pClickableBeanInterface?.adInfo?.uniqueId,
                "reason" to jumpResult?.errorMessage
            )
        )
    }

    /**
     * Mirrors onClickJumpSuccess under a separate event name.
     */
    override fun onJump2TargetSuccess(pClickableBeanInterface: ClickInfo?, jumpResult: ClickInfo.ClickResult?) {
        RXLogUtil.d("click onJump2TargetSuccess")
        trackEventWithParams(
            eventName = "rx_native_icon_jump_target_success",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            params = mutableMapOf(
                "jump_url" to nativeIconInfo.clickUrl,
                "open_type" to nativeIconInfo.openType,
                "unique_id" to pClickableBeanInterface?.adInfo?.uniqueId,
            )
        )
    }

    /**
     * imgUrl is not put into the tracked event; it is only passed on to the listener.
     */
    override fun onRefresh(adInfo: RXAdInfo, imgUrl: String) {
        trackEvent(
            eventName = "rx_native_icon_on_refresh",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            null
        )
        listener?.onRefresh(adInfo, imgUrl)
    }

    /**
     * Tracked, then forwarded. No cache change happens here.
     */
    override fun onRewarded(adInfo: RXAdInfo) {
        trackEvent(
            eventName = "rx_native_icon_on_reward",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            null
        )
        listener?.onRewarded(adInfo)
    }

    /**
     * No tracking or forwarding happens when a click starts.
     */
    override fun onStart(pClickableBeanInterface: ClickInfo?) {
    }

    fun setNativeIconInfo(pNativeIconInfo: OfferNativeIcon) {
        // The check uses equals. Passing an offer equal to the current one keeps the flag set, so
        // its notice pings are not sent again.
        if (pNativeIconInfo != this.nativeIconInfo) {
            hasTrackClick = false
        }
        this.nativeIconInfo = pNativeIconInfo
    }

    /**
     * Notice tracking runs first and fires once per offer. The click_to_show event fires on every
     * call. For example, two calls for the same offer give one notice event with its URL pings,
     * and two click_to_show events.
     */
    fun trackClickToShow() {
        trackNoticeClick(nativeIconInfo)
        trackEvent(
            eventName = "rx_native_icon_click_to_show",
            unitId = nativeIconInfo.unitId,
            temId = "",
            offerId = nativeIconInfo.offerId,
            requestId = this.requestId,
            reqTimes = OfferRepository.getRequestTimes(nativeIconInfo.unitId),
            null
        )
    }

}
