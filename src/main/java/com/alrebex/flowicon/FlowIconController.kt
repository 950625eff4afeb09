/*
 * Sits between a floating icon view and an outer RXFlowIconEventListener: it forwards lifecycle
 * callbacks outward, reports each one as an analytics event, and drives two engines that the
 * caller injects through setters. The half-hidden engine is started on creation, show, click,
 * display, visibility change and touch end, and stopped on touch start and hide. The refresh
 * engine is started only on display and scheduled again after a click jump. onDismiss stops,
 * releases and drops both engines, so every later engine call does nothing. Tracking URLs are read
 * from JSON arrays stored on the offer.
 */
package com.alrebex.flowicon

import android.view.MotionEvent
import android.view.View
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.bean.ClickInfo.ClickResult
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.click.listener.JsInterfaceListener
import com.alrebex.flowicon.engine.HalfHiddenEngine
import com.alrebex.flowicon.engine.RefreshEngine
import com.alrebex.flowicon.manager.internal.FlowIconTouchListener
import com.alrebex.flowicon.manager.internal.FlowIconVisibilityListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.flowicon.RXFlowIconEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.trackEvent
import com.alrebex.tools.eventagent.trackEventWithParams
import com.alrebex.utils.UrlTracker
import org.json.JSONArray
import org.json.JSONException

/**
 * The caller sets requestId, offerFlowIcon and eventListener as mutable properties. The class also
 * implements the listener interface itself, so the view reports to it rather than straight to the
 * outer listener.
 */
internal class FlowIconController(
   var requestId: String? = null,
   var offerFlowIcon: OfferFlowIcon? = null,
   var eventListener: RXFlowIconEventListener? = null,
): RXFlowIconEventListener, FlowIconTouchListener,
   FlowIconVisibilityListener {

   /**
    * Ensures onTouch stops the half-hidden engine only once per gesture. onTouchEnd clears it
    * again.
    */
   private var isDrag = false
   /**
    * Stays "0" until setTemplateId is called, and is passed to every analytics event below.
    */
   private var templateId: String = "0"

   /**
    * Both engines are null until their setters run and again after onDismiss. Every use is
    * null-safe, so callbacks outside that window skip the engine work.
    */
   private var refreshEngine: RefreshEngine? = null
   private var halfHiddenEngine: HalfHiddenEngine? = null

   override fun onClick(adInfo: RXAdInfo) {
      // Requires offerFlowIcon and its unitId to be non-null; otherwise this throws before any
      // click handling or tracking happens.
      val unitId = offerFlowIcon?.unitId!!
      val clickHandler = ClickHandler(unitId)
      clickHandler.handleClick(offerFlowIcon!!, object : ClickJumpListener {
         override fun onClickJumpFailure(
            clickInfo: ClickInfo?, clickResult: ClickResult?
         ) {
            RXLogUtil.d("click onClickJumpFailure")
            // A refresh is scheduled with the argument 500 for both jump outcomes, success and
            // failure alike.
            refreshEngine?.scheduleRefresh(500)
         }

         override fun onClickJumpSuccess(
            clickInfo: ClickInfo?, clickResult: ClickResult?
         ) {
            RXLogUtil.d("click onClickJumpSuccess")
            refreshEngine?.scheduleRefresh(500)
         }

         override fun onJump2TargetFailure(
            clickInfo: ClickInfo?, clickResult: ClickResult?
         ) {
            RXLogUtil.d("click onJump2TargetFailure")
         }

         override fun onJump2TargetSuccess(
            clickInfo: ClickInfo?, clickResult: ClickResult?
         ) {
            RXLogUtil.d("click onJump2TargetSuccess")
         }

         override fun onStart(clickInfo: ClickInfo?) {
            RXLogUtil.d("click onStart")
         }
      }, object : JsInterfaceListener {
         override fun onAdClosed() {

         }

         override fun onAdSelectShowSuccess(index: Int) {

         }

         override fun onAdSelected(
            first: String?,
            second: String?,
            third: String?,
            index: Int,
            pDpUrl: String,
            pOfferId: String,
            pIconUrl: String
         ) {

         }

         override fun onClickInteractive() {

         }

         override fun onH5PageLoadFailed(error: String?) {

         }

         override fun onH5PageLoadStart() {

         }

         override fun onH5PageLoadSuccess() {

         }

         override fun onInteractiveShowFailed(error: String?) {

         }

         override fun onInteractiveShowSuccess() {

         }

         override fun onJump2OutSideBrowser(first: String?, second: String?, third: String?, index: Int) {

         }

         override fun onProgress(progress: Int) {

         }

         override fun onRewarded() {
            this@FlowIconController.onRewarded(adInfo)
         }
      })
      // After handing the click to ClickHandler, the outer listener is notified first. The
      // half-hidden engine is then started, click tracking URLs are sent, and finally the
      // analytics event is recorded.
      eventListener?.onClick(adInfo)

      halfHiddenEngine?.start()

      // Click tracking uses the offer's noticeUrl array.
      trackClicks(offerFlowIcon!!)
      // event agent
      trackEvent(
         "rx_flow_click_cb",
         offerFlowIcon?.unitId,
         templateId,
         offerFlowIcon?.offerId,
         requestId,
         OfferRepository.getRequestTimes(adInfo.unitId),
         null
      )
   }

   /**
    * The failure reason is recorded as the error's toString value.
    */
   override fun onCreateError(adInfo: RXAdInfo, error: RXError) {
      eventListener?.onCreateError(adInfo, error)
      // event agent
      trackEventWithParams(
         "rx_flow_created_error",
         offerFlowIcon?.unitId,
         templateId,
         offerFlowIcon?.offerId,
         requestId,
         OfferRepository.getRequestTimes(adInfo.unitId),
         mutableMapOf("reason" to error.toString())
      )
   }

   override fun onCreated(adInfo: RXAdInfo) {
      eventListener?.onCreated(adInfo)
      // Impression URLs are fired once per icon, in onDisplayed, which follows creation.
      halfHiddenEngine?.start()
      // event agent
      trackEventWithParams(
         "rx_flow_created_cb",
         offerFlowIcon?.unitId,
         templateId,
         offerFlowIcon?.offerId,
         requestId,
         OfferRepository.getRequestTimes(adInfo.unitId)
      )
   }

   fun setTemplateId(tempId: String) {
      this.templateId = tempId
   }

   fun setHalfHiddenEngine(engine: HalfHiddenEngine) {
      this.halfHiddenEngine = engine
   }

   fun setRefreshEngine(engine: RefreshEngine) {
      this.refreshEngine = engine
   }

   /**
    * Notifies the outer listener first, then stops, releases and nulls each engine. Later
    * callbacks such as onTouchEnd or onVisibilityChanged therefore cannot restart a released
    * engine.
    */
   override fun onDismiss(adInfo: RXAdInfo) {
      eventListener?.onDismiss(adInfo)
      halfHiddenEngine?.stop()
      halfHiddenEngine?.release()
      halfHiddenEngine = null
      // 移除刷新
      refreshEngine?.stop()
      refreshEngine?.release()
      refreshEngine = null
      // event agent
      trackEvent(
         "rx_flow_dismiss_cb",
         offerFlowIcon?.unitId,
         templateId,
         offerFlowIcon?.offerId,
         requestId,
         OfferRepository.getRequestTimes(adInfo.unitId),
         null
      )
   }

   /**
    * Only stops the half-hidden engine and keeps it, so a later onShow or onDisplayed can start it
    * again.
    */
   override fun onHide(adInfo: RXAdInfo) {
      eventListener?.onHide(adInfo)
      halfHiddenEngine?.stop()
      // event agent
      trackEvent(
         "rx_flow_hide_cb",
         offerFlowIcon?.unitId,
         templateId,
         offerFlowIcon?.offerId,
         requestId,
         OfferRepository.getRequestTimes(adInfo.unitId),
         null
      )
   }

   override fun onRewarded(adInfo: RXAdInfo) {
      eventListener?.onRewarded(adInfo)
   }

   override fun onShow(adInfo: RXAdInfo) {
      eventListener?.onShow(adInfo)
      halfHiddenEngine?.start()
      // event agent
      trackEvent(
         "rx_flow_show_cb",
         offerFlowIcon?.unitId,
         templateId,
         offerFlowIcon?.offerId,
         requestId,
         OfferRepository.getRequestTimes(adInfo.unitId),
         null
      )
   }

   override fun onShowFailure(adInfo: RXAdInfo, error: RXError) {
      eventListener?.onShowFailure(adInfo, error)
      // event agent
      trackEventWithParams(
         "rx_flow_show_failure",
         offerFlowIcon?.unitId,
         templateId,
         offerFlowIcon?.offerId,
         requestId,
         OfferRepository.getRequestTimes(adInfo.unitId),
         mutableMapOf("reason" to error.toString())
      )
   }

   /**
    * Parses impressionUrl as a JSON array and sends each entry through UrlTracker in order; for
    * example, ["a","b"] sends a and then b. A JSONException is swallowed, but entries sent before
    * the failure stay sent.
    */
   private fun trackImpressions(icon: OfferFlowIcon) {
      try {
         val array = JSONArray(icon.impressionUrl)
         for (i in 0 until array.length()) {
            val url = array.getString(i)
            RXLogUtil.d("on track impress $url")
            UrlTracker.send(url)
         }
      } catch (_: JSONException) {
      }
   }

   /**
    * Works the same way as trackImpressions, but reads noticeUrl and logs each URL as a click.
    */
   private fun trackClicks(icon: OfferFlowIcon) {
      try {
         val array = JSONArray(icon.noticeUrl)
         for (i in 0 until array.length()) {
            val url = array.getString(i)
            RXLogUtil.d("on track click $url")
            UrlTracker.send(url)
         }
      } catch (_: JSONException) {
      }
   }

   /**
    * Runs for every touch event, but isDrag lets only the first event of a gesture stop the
    * engine.
    */
   override fun onTouch(view: View, event: MotionEvent) {
      if (!isDrag) {
         isDrag = true
         halfHiddenEngine?.stop()
      }
   }

   override fun onTouchEnd(view: View) {
      isDrag = false
      halfHiddenEngine?.start()
   }

   /**
    * Also reports onShow to the outer listener, using a new RXAdInfo built from the offer's
    * unitId. This means the outer listener gets onShow both here and from onShow. This is the only
    * place the refresh engine is started, and offerFlowIcon must be non-null.
    */
   override fun onDisplayed() {
      eventListener?.onShow(RXAdInfo(offerFlowIcon!!.unitId))
      halfHiddenEngine?.start()
      refreshEngine?.start()
      trackImpressions(offerFlowIcon!!)
   }

   /**
    * The visibility value is ignored; any change simply restarts the half-hidden engine.
    */
   override fun onVisibilityChanged(visibility: Int) {
      halfHiddenEngine?.start()
   }
}
