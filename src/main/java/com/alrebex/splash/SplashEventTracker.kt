/*
 * Wraps a splash ad's event listener. Each callback is passed on to an optional outer listener and
 * then reported as an analytics event. Every event carries the offer's unit, template and offer
 * id, the request id, and the unit's request count. On a click the offer is also handed to
 * ClickHandler, and each jump outcome is reported. The first click sends the offer's notice URLs,
 * and a successful show sends its impression URLs. setOfferSplash and setRequestId must run before
 * onClick, onShowSuccess, onShowFailure or notifyDismiss, since those read both lateinit fields.
 */
package com.alrebex.splash

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.cache.database.repository.SplashRepository
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.bean.ClickInfo.ClickResult
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.splash.RXSplashEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.trackEvent
import com.alrebex.utils.UrlTracker

import org.json.JSONArray
import org.json.JSONException

/**
 * Acts as the listener for the splash ad and forwards to mEventListener, so callers get the outer
 * callbacks plus tracking.
 */
internal class SplashEventTracker : RXSplashEventListener {


    /**
     * Outer listener; when null, callbacks are only tracked and not forwarded.
     */
    private var mEventListener: RXSplashEventListener? = null

    /**
     * Reading this before setOfferSplash throws UninitializedPropertyAccessException, and so does
     * any tracking method that uses it.
     */
    private lateinit var offerSplash:OfferSplash
    private lateinit var requestId: String

    /**
     * Set on the first onClick and never reset, so notice URLs and rx_splash_notice go out at most
     * once per tracker instance.
     */
    private var isNotifiedClick = false

    fun setEventListener(eventListener: RXSplashEventListener?){
        this.mEventListener = eventListener
    }

    fun setOfferSplash(pOfferSplash:OfferSplash){
        this.offerSplash = pOfferSplash
    }

    fun setRequestId(pRequestId:String){
        this.requestId = pRequestId
    }

    /**
     * Order per click: forward, send rx_splash_click, start the click handler, then do the
     * once-only notice tracking.
     */
    override fun onClick(adInfo: RXAdInfo) {
        this.mEventListener?.onClick(adInfo)

        trackEvent("rx_splash_click",
            offerSplash.unitId,
            offerSplash.templateId,
            offerSplash.offerId,
            requestId,
            OfferRepository.getRequestTimes(offerSplash.unitId),
            mapOf(
                "jump_url" to offerSplash.clickUrl,
                "open_type" to offerSplash.openType
            )
        )
        // A new ClickHandler is built for each click, keyed by the offer's unit id.
        val clickHandler = ClickHandler(offerSplash.unitId)
        clickHandler.handleClick(offerSplash, object  : ClickJumpListener{
            override fun onStart(clickInfo: ClickInfo?) {
                RXLogUtil.d("click onStart")
            }

            // Each jump callback logs and sends an event named for its outcome. It adds unique_id,
            // which is null when clickInfo or its adInfo is null.
            override fun onClickJumpSuccess(
                clickInfo: ClickInfo?,
                result: ClickResult?
            ) {
                RXLogUtil.d("click onClickJumpSuccess")
                trackEvent("rx_splash_jump_success",
                    offerSplash.unitId,
                    offerSplash.templateId,
                    offerSplash.offerId,
                    requestId,
                    OfferRepository.getRequestTimes(offerSplash.unitId),
                    mapOf(
                        "jump_url" to offerSplash.clickUrl,
                        "open_type" to offerSplash.openType,
                        "unique_id" to clickInfo?.adInfo?.uniqueId,
                    )
                )
            }

            override fun onClickJumpFailure(
                clickInfo: ClickInfo?,
                result: ClickResult?
            ) {
                RXLogUtil.d("click onClickJumpFailure")
                trackEvent("rx_splash_jump_failure",
                    offerSplash.unitId,
                    offerSplash.templateId,
                    offerSplash.offerId,
                    requestId,
                    OfferRepository.getRequestTimes(offerSplash.unitId),
                    mapOf(
                        "jump_url" to offerSplash.clickUrl,
                        "open_type" to offerSplash.openType,
                        "unique_id" to clickInfo?.adInfo?.uniqueId,
                    )
                )
            }

            override fun onJump2TargetSuccess(clickInfo: ClickInfo?, result: ClickResult?) {
                RXLogUtil.d("click onJump2TargetSuccess")
                trackEvent("rx_splash_jump_target_success",
                    offerSplash.unitId,
                    offerSplash.templateId,
                    offerSplash.offerId,
                    requestId,
                    OfferRepository.getRequestTimes(offerSplash.unitId),
                    mapOf(
                        "jump_url" to offerSplash.clickUrl,
                        "open_type" to offerSplash.openType,
                        "unique_id" to clickInfo?.adInfo?.uniqueId,
                    )
                )
            }

            override fun onJump2TargetFailure(clickInfo: ClickInfo?, result: ClickResult?) {
                RXLogUtil.d("click onJump2TargetFailure")
                trackEvent("rx_splash_jump_target_failure",
                    offerSplash.unitId,
                    offerSplash.templateId,
                    offerSplash.offerId,
                    requestId,
                    OfferRepository.getRequestTimes(offerSplash.unitId),
                    mapOf(
                        "jump_url" to offerSplash.clickUrl,
                        "open_type" to offerSplash.openType,
                        "unique_id" to clickInfo?.adInfo?.uniqueId,
                    )
                )
            }

        })
        // The check comes after handleClick, so repeat clicks still run the jump. For example,
        // three clicks give three rx_splash_click events and three handleClick calls, but notice
        // URLs are sent once.
        if (isNotifiedClick){
            return
        }
        isNotifiedClick = true
        trackClicks(offerSplash)

        trackEvent("rx_splash_notice",
            offerSplash.unitId,
            offerSplash.templateId,
            offerSplash.offerId,
            requestId,
            OfferRepository.getRequestTimes(offerSplash.unitId),
            mapOf(
                "jump_url" to offerSplash.clickUrl,
                "open_type" to offerSplash.openType
            )
        )
    }

    /**
     * noticeUrl is read as a JSON array of URL strings, each sent through UrlTracker.
     */
    private fun trackClicks(offerSplash:OfferSplash){

        // click
        try {
            // If the string is not a valid JSON array, JSONException is swallowed and no URL is
            // sent. A failure at one element stops the loop, but earlier URLs have already gone
            // out.
            val urls = JSONArray(offerSplash.noticeUrl)
            for (i in 0 until urls.length()) {
                val url: String = urls.getString(i)
                RXLogUtil.d("on track click $url")
                UrlTracker.send(url)
            }
        } catch (_: JSONException) {

        }
    }


    /**
     * Same parsing and failure rules as trackClicks, applied to impressionUrl. Called only from
     * onShowSuccess.
     */
    private fun trackImpressions(offerSplash:OfferSplash){
        // impression
        try {
            val urls = JSONArray(offerSplash.impressionUrl)
            for (i in 0 until urls.length()) {
                val url: String = urls.getString(i)
                RXLogUtil.d("on track impress $url")
                UrlTracker.send(url)
            }
        } catch (_: JSONException) {

        }
    }

    /**
     * Only forwards the callback. The dismiss event is sent by notifyDismiss instead.
     */
    override fun onDismiss(adInfo: RXAdInfo) {
        this.mEventListener?.onDismiss(adInfo)
    }

    /**
     * The failure reason is sent as the error's string form.
     */
    override fun onShowFailure(adInfo: RXAdInfo, error: RXError) {
        this.mEventListener?.onShowFailure(adInfo, error)

        trackEvent("rx_splash_show_failure",
            offerSplash.unitId,
            offerSplash.templateId,
            offerSplash.offerId,
            requestId,
            OfferRepository.getRequestTimes(offerSplash.unitId),
            mutableMapOf(
                "reason" to error.toString()
            )
        )
    }

    override fun onShowSuccess(adInfo: RXAdInfo) {
        this.mEventListener?.onShowSuccess(adInfo)
        trackEvent("rx_splash_show_success",
            offerSplash.unitId,
            offerSplash.templateId,
            offerSplash.offerId,
            requestId,
            OfferRepository.getRequestTimes(offerSplash.unitId)
        )
        // Runs after the success event is sent and before the impression URLs.
        SplashRepository.deleteOfferByOfferId(offerSplash.offerId,
            offerSplash.unitId
        )
        trackImpressions(offerSplash)
    }

    /**
     * Forwards through onDismiss, then sends rx_splash_dismiss with "way" set to the isClick flag
     * as a boolean.
     */
    fun notifyDismiss(adInfo: RXAdInfo,isClick:Boolean){
        onDismiss(adInfo)
        trackEvent("rx_splash_dismiss",
            offerSplash.unitId,
            offerSplash.templateId,
            offerSplash.offerId,
            requestId,
            OfferRepository.getRequestTimes(offerSplash.unitId),
            mutableMapOf(
                "way" to isClick
            )
        )
    }
}
