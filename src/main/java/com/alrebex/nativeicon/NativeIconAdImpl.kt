/*
 * Wraps one native icon offer as an RXNativeIconAd and keeps it current as offers are replaced.
 * The caller reads the icon, which tracks the impression the first time, clicks it, and gets
 * events through a NativeIconEventReporter. A click passes the current offer to ClickHandler. A
 * click-jump success or failure is reported and then asks the lazy refresher for a new offer. When
 * a new offer arrives, it replaces offerNativeIcon and its impression is tracked at once.
 * getIconResource and onImpression share one flag, so only the first of them tracks the first
 * offer.
 */
package com.alrebex.nativeicon

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.click.listener.JsInterfaceListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.nativeicon.RXNativeIconAd
import com.alrebex.out.nativeicon.RXNativeIconEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.trackEventWithParams
import com.alrebex.utils.UrlTracker
import org.json.JSONArray
import org.json.JSONException

class NativeIconAdImpl(
    private val requestId: String,
    mNativeIconInfo: OfferNativeIcon
) : RXNativeIconAd {

    /**
     * The refresh callback swaps this offer, so click and getIconResource always read the latest
     * one.
     */
    var offerNativeIcon: OfferNativeIcon = mNativeIconInfo
        private set

    /**
     * Built once from the unitId of the offer that is current at first use, then reused for every
     * later report.
     */
    private val adInfo: RXAdInfo by lazy {
        RXAdInfo(offerNativeIcon.unitId)
    }

    /**
     * Created only on the first click-jump outcome. On each refresh the reporter is told the new
     * icon first, then the field is replaced, then the new offer's impression is tracked.
     */
    private val refresher: NativeIconRefresher by lazy {
        NativeIconRefresher(this, object : NativeIconRefresher.RefreshListener {
            override fun onRefresh(pNativeIconInfo: OfferNativeIcon) {
                listener.onRefresh(adInfo, pNativeIconInfo.icon)
                setOfferNativeIcon(pNativeIconInfo)
                trackImpression(pNativeIconInfo)
            }
        })
    }

    /**
     * Starts bound to the constructor's offer and is re-bound on each click.
     */
    private var listener: NativeIconEventReporter = NativeIconEventReporter(requestId, offerNativeIcon)

    private fun setOfferNativeIcon(icon: OfferNativeIcon) {
        offerNativeIcon = icon
    }

    override fun click() {
        // After a refresh the reporter would still hold the earlier offer, so it is updated before
        // the click is reported.
        listener.setNativeIconInfo(offerNativeIcon)
        listener.trackClickToShow()
        ClickHandler(offerNativeIcon.unitId).handleClick(
            offerNativeIcon,
            object : ClickJumpListener {
                override fun onStart(clickInfo: ClickInfo?) {

                }

                override fun onJump2TargetSuccess(
                    clickInfo: ClickInfo?,
                    clickResult: ClickInfo.ClickResult?
                ) {
                    listener.onJump2TargetSuccess(clickInfo, clickResult)
                }

                override fun onJump2TargetFailure(
                    clickInfo: ClickInfo?,
                    clickResult: ClickInfo.ClickResult?
                ) {
                    listener.onJump2TargetFailure(clickInfo, clickResult)
                }

                override fun onClickJumpFailure(
                    clickInfo: ClickInfo?,
                    clickResult: ClickInfo.ClickResult?
                ) {
                    // A failed jump is also reported to the caller as a show failure with
                    // AD_LOAD_TIMEOUT, then a new offer is requested.
                    listener.onClickJumpFailure(clickInfo, clickResult)
                    listener.onAdShowFailure(adInfo, RXError.AD_LOAD_TIMEOUT)
                    refresher.refresh()
                }

                override fun onClickJumpSuccess(
                    clickInfo: ClickInfo?,
                    clickResult: ClickInfo.ClickResult?
                ) {
                    listener.onClickJumpSuccess(clickInfo, clickResult)
                    // A successful jump counts as a successful show and also triggers a refresh.
                    listener.onAdShowSuccess(adInfo)
                    refresher.refresh()
                }

            },
            object : JsInterfaceListener {
                // Of the JS callbacks only close and reward are forwarded; all others are ignored.
                override fun onAdClosed() {
                    listener.onClosed(adInfo)
                }

                override fun onRewarded() {
                    listener.onRewarded(adInfo)
                }

                override fun onProgress(pI: Int) {

                }

                override fun onJump2OutSideBrowser(pDpUrl: String?, pOfferId: String?, pRid: String?, pSource: Int) {

                }

                override fun onH5PageLoadFailed(pMsg: String?) {

                }

                override fun onInteractiveShowFailed(pErrorMsg: String?) {

                }

                override fun onInteractiveShowSuccess() {

                }

                override fun onClickInteractive() {

                }

                override fun onH5PageLoadSuccess() {

                }

                override fun onH5PageLoadStart() {

                }

                override fun onAdSelected(
                    pValue: String?,
                    pExtra: String?,
                    pTag: String?,
                    pIndex: Int,
                    pDpUrl: String,
                    pOfferId: String,
                    pIconUrl: String
                ) {

                }

                override fun onAdSelectShowSuccess(pIndex: Int) {

                }
            })
    }

    override fun getIconResource(): String {
        // The first icon read tracks the impression, so a caller that never calls onImpression
        // still counts one.
        if (!hasCalledImpression) {
            hasCalledImpression = true
            trackImpression(offerNativeIcon)
        }
        return offerNativeIcon.icon
    }

    /**
     * Set by getIconResource or onImpression and never cleared, so later offers rely on the
     * refresh callback for their impression.
     */
    private var hasCalledImpression = false

    override fun onImpression() {
        if (!hasCalledImpression) {
            hasCalledImpression = true
            trackImpression(offerNativeIcon)
        }
    }

    override fun setRXNativeIconListener(pRXNativeIconEventListener: RXNativeIconEventListener) {
        this.listener.setListener(pRXNativeIconEventListener)
    }

    /**
     * Sends the analytics event and then each URL in impressionUrl, which is parsed as a JSON
     * array. For example, ["a","b"] sends a and then b. On malformed JSON the loop stops silently,
     * and any URLs before the bad element have already been sent.
     */
    fun trackImpression(mOfferNativeIcon: OfferNativeIcon) {
        try {
            trackEventWithParams("rx_native_icon_impression",
                mOfferNativeIcon.unitId, "",
                mOfferNativeIcon.offerId, mOfferNativeIcon.requestId,
                OfferRepository.getRequestTimes(mOfferNativeIcon.unitId)
            )
            val array = JSONArray(mOfferNativeIcon.impressionUrl)
            for (i in 0 until array.length()) {
                val s = array.getString(i)
                RXLogUtil.d("on track impress $s")
                UrlTracker.send(s)
            }
        } catch (e: JSONException) {
        }
    }
}
