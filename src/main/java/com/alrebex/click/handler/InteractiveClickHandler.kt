/*
 * Turns a click on an interactive ad unit into a request to show the interactive ad, and passes
 * each show, page and selection event on to the JS interface listener when one is set. The
 * three-argument doClick starts the show and reports completion through its callback, either at
 * once or when the H5 page settles, depending on the offer type. When the shown page picks an ad,
 * jumpToAd wraps the chosen values in a new ClickInfo with an AdInfo built on the spot. It then
 * dispatches that as a fresh click request for the same unit.
 */
package com.alrebex.click.handler

import android.content.Context
import com.alrebex.bean.AdInfo
import com.alrebex.click.bean.ClickInfo
import com.alrebex.click.listener.ClickJumpListener
import com.alrebex.click.listener.JsInterfaceListener
import com.alrebex.core.interactivead.InteractiveAdManager
import com.alrebex.core.interactivead.listener.InteractiveAdListener
import com.alrebex.rcommonlib.utils.RXLogUtil

class InteractiveClickHandler(private val unitId: String, private val clickJumpListener: ClickJumpListener?, private val jsInterfaceListener: JsInterfaceListener?) : BaseClickHandler(unitId, clickJumpListener, jsInterfaceListener) {

    /**
     * This overload ignores needToJump and shows nothing. It reports success at once, so callers
     * on this path see a completed click with no interactive ad shown.
     */
    override fun doClick(clickInfo: ClickInfo, clickResult: ClickInfo.ClickResult, needToJump: Boolean, doComplete: (Boolean) -> Unit) {
        doComplete(true)
    }

    /**
     * Completion is reported either here after show is requested or later from the page load
     * callbacks (or a failed show), depending on offer type; throws if the click has no ad info.
     */
    override fun doClick(clickInfo: ClickInfo, clickResult: ClickInfo.ClickResult, doComplete: (Boolean) -> Unit) {
        InteractiveAdManager.show(
            clickInfo.applicationContext, unitId, clickResult.targetUrl,
            object : InteractiveAdListener {
                override fun onInteractiveShowSuccess() {
                    jsInterfaceListener?.onInteractiveShowSuccess()
                }

                override fun onInteractiveShowFailed(errorMessage: String?) {
                    // Offer type 1 waits for a page load, which a failed show never reaches.
                    if (clickInfo.adInfo!!.offerType == 1) doComplete(false)
                    jsInterfaceListener?.onInteractiveShowFailed(errorMessage)
                }

                override fun onAdClosed() {
                    jsInterfaceListener?.onAdClosed()
                }

                override fun onRewarded() {
                    jsInterfaceListener?.onRewarded()
                }

                override fun onClickInteractive() {
                    jsInterfaceListener?.onClickInteractive()
                }

                override fun onAdSelectShowSuccess(type: Int) {
                    jsInterfaceListener?.onAdSelectShowSuccess(type)
                }

                override fun onH5PageLoadStart() {
                    jsInterfaceListener?.onH5PageLoadStart()
                }

                // These two page-load callbacks call doComplete whatever the offer type is, not
                // only for offer type 1.
                override fun onH5PageLoadFailed(errorMessage: String?) {
                    doComplete(false)
                    jsInterfaceListener?.onH5PageLoadFailed(errorMessage)
                }

                override fun onH5PageLoadSuccess() {
                    doComplete(true)
                    jsInterfaceListener?.onH5PageLoadSuccess()
                }

                override fun onJump2OutSideBrowser(pageindexid: String?, packagename: String?, jumpurl: String?, jumptyp: Int) {
                    jsInterfaceListener?.onJump2OutSideBrowser(pageindexid, packagename, jumpurl, jumptyp)
                }

                override fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String?, jumptyp: Int, pDpUrl: String, pOfferId: String, pIconUrl: String) {
                    RXLogUtil.d("onAdSelected: ${pageindexid}, ${packagename}, ${jumpurl}, ${jumptyp}, ${pDpUrl}, ${pOfferId}, ${pIconUrl}")
                    // Null ids, package names and URLs become empty strings for the jump. The JS
                    // listener below still receives the original nullable values, and only after
                    // the jump request has been dispatched.
                    jumpToAd(clickInfo, pageindexid ?: "", packagename ?: "", jumpurl ?: "", jumptyp, pDpUrl, pOfferId, pIconUrl)
                    jsInterfaceListener?.onAdSelected(pageindexid, packagename, jumpurl, jumptyp, pDpUrl, pOfferId, pIconUrl)
                }

                override fun onProgress(progress: Int) {
                    jsInterfaceListener?.onProgress(progress)
                }

                // The three WebView callbacks are left empty, so these events never reach the JS
                // listener.
                override fun onWebViewStart() {
                }

                override fun onWebViewLoadedSuccess(url: String?) {
                }

                override fun onWebViewLoadedFailure(url: String?, errorCode: Int, description: String?) {
                }
            })
        // Offer type 1 completes only when the H5 page reports its load result
        if (clickInfo.adInfo!!.offerType != 1) {
            doComplete(true)
        }
    }

    private fun jumpToAd(clickInfo: ClickInfo, pageindexid: String, packagename: String, jumpurl: String, jumptyp: Int, pDpUrl: String, pOfferId: String,
                         pIconUrl: String) {
        // The follow-up request uses the same unit id and the jump type chosen on the page, with
        // its other two arguments null.
        val request = ClickRequest(unitId, null, null)
            .withJumpType(jumptyp)
        val finalClickInfo = object : ClickInfo {
            override fun getAdInfo(): AdInfo {
                return object : AdInfo {
                    override fun getClickJumpUrl(): String {
                        return jumpurl
                    }
                    override fun getClickJumpType(): Int {
                        return jumptyp
                    }
                    /**
                     * This is computed on every call, so it is not stable. For unit u1 read at
                     * millis 1000 it gives u1_1000, and a later read gets a different suffix once
                     * the clock moves.
                     */
                    override fun getUniqueId(): String {
                        return "${unitId}_${System.currentTimeMillis()}"
                    }
                    override fun getOfferId(): String {
                        return pOfferId
                    }
                    override fun getOfferType(): Int {
                        // This is read from the original click on each call, so the built ad keeps
                        // the clicked ad's offer type and throws if that click's ad info is null.
                        return clickInfo.adInfo!!.offerType
                    }
                    override fun getPackageName(): String {
                        return packagename
                    }
                    /**
                     * This is always false for a selected ad, whatever the original ad reports.
                     */
                    override fun isWebviewSpider(): Boolean {
                        return false
                    }
                }
            }
            // Other content, user agent and context are read from the original click, so the
            // follow-up request shares them with the first click.
            override fun getOtherContent(): String? {
                return clickInfo.otherContent
            }
            override fun getUa(): String? {
                return clickInfo.ua
            }
            override fun getApplicationContext(): Context? {
                return clickInfo.applicationContext
            }
        }
        request.dispatch(finalClickInfo, true)
    }
}
