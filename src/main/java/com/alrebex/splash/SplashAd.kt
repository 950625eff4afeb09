/*
 * Loads one splash ad for a unit and reports exactly one outcome to the listener, unless a timeout
 * has already been reported. prepareLoad resets the timeout flag, checks SDK state and the load
 * status, then either serves a stored offer at once or asks the server and starts a timer. A
 * server reply goes through onAdInfoReceived, which parses it, stores it and hands it to
 * handleOffer. handleOffer marks the load done, then preloads the image on TaskRunner and only
 * then calls success. The shared isCallbackTimeout flag stops success or failure from reaching the
 * listener after timeout has fired, while tracking events are still sent.
 */
package com.alrebex.splash

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.SdkContext
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.repository.SplashRepository
import com.alrebex.core.BidAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.ext.preloadImage
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.tools.eventagent.trackEvent
import java.util.concurrent.atomic.AtomicBoolean

internal class SplashAd(
    private val unitId: String,
    private val timeout: Int = 5,
    bidFloor : Double,
    private val listener: RXSdkAd.RXSplashAdListener
) : BidAdUnit(unitId,bidFloor) {

    private var requestId: String? = null
    private val adInfo by lazy { RXAdInfo(unitId) }
    /**
     * Set when a timeout is reported and cleared at the start of each load, so later success or
     * failure callbacks for that load are dropped.
     */
    private val isCallbackTimeout = AtomicBoolean(false)

    override fun getAdType(): Int = 3

    override fun prepareLoad() {
        super.prepareLoad()
        requestId = createRequestId()

        trackEvent(
            "rx_load_splash",
            unitId,
            getTemplate().templateId.toString(),
            null,
            requestId,
            getRequestTimes()
        )
        // Reset before the early checks so that a refused call still delivers its failure even if
        // the previous load timed out.
        isCallbackTimeout.set(false)

        if (!RXSDK.isInitialized()) {
            notifyFailure(RXError.NOT_INITIALIZED)
            return
        }
        // 3 means a request is already running
        if (getLoadStatus() == 3) {
            notifyFailure(RXError.AD_REQUESTING)
            return
        }
        setLoadStatus(3)

        // Serve a cached offer if there is one, otherwise request a new one
        SplashRepository.getEffectiveOfferByUnitId(getUnitSetting(), unitId)?.let {
            // Only the server path starts a timer; a stored offer is handled at once and flagged
            // as cached in the success event.
            handleOffer(it, true)
        } ?: run {
            requestFromServer()
            // The timeout is given in seconds, so the default of 5 becomes 5000 ms.
            startTimeout(timeout * 1000L)
        }
    }

    override fun onLoadFailed(what: String, error: RXError) {
        notifyFailure(error)
    }

    override fun onAdInfoReceived(what: String, json: String) {
        val splashOffer = OfferSplash.build(unitId, json)

        if (splashOffer != null) {
            // Storing the offer lets a later prepareLoad find it through getEffectiveOfferByUnitId
            // instead of asking the server.
            SplashRepository.addOrUpdateOffer(splashOffer)

            handleOffer(splashOffer)
        } else {
            notifyFailure(RXError.AD_ERROR_OFFER)
        }
    }

    override fun onTimeout() {
        // 1: loaded, 2: failed
        if (getLoadStatus() == 1 || getLoadStatus() == 2) {
            return
        }
        isCallbackTimeout.set(true)
        super.onTimeout()
        listener.timeout(adInfo)
        trackEvent(
            "rx_load_splash_timeout",
            unitId,
            getTemplate().templateId.toString(),
            null,
            requestId,
            getRequestTimes(),
            mapOf("reason" to "Ad Load Timeout")
        )
    }

    /**
     * Status 1 is set before the image preload, so a timeout firing while the image downloads
     * returns early, and success waits for the preload callback.
     */
    private fun handleOffer(splashOffer: OfferSplash, isCache: Boolean = false) {
        cancelTimeout()
        setLoadStatus(1)
        TaskRunner.execute {
            preloadImageThenNotify(splashOffer)
        }

        trackEvent(
            "rx_load_splash_success",
            unitId,
            getTemplate().templateId.toString(),
            splashOffer.offerId,
            requestId,
            getRequestTimes(),
            mapOf("is_cache" to isCache)
        )
    }

    private fun preloadImageThenNotify(splashOffer: OfferSplash) {
        val imageUrl = splashOffer.getPreloadImageUrl()

        imageUrl.preloadImage(SdkContext.getInstance().context) {
            // The preload can finish after a timeout was reported; success is then dropped.
            if (!isCallbackTimeout.get()) {
                applyOfferPrice(adInfo, splashOffer)
                listener.success(adInfo, SplashRequestInfo(unitId, requestId!!))
            }
        }
    }


    private fun notifyFailure(e: RXError) {
        // A call refused while a load runs leaves that load's timeout and status.
        if (e !== RXError.AD_REQUESTING) {
            cancelTimeout()
            setLoadStatus(2)
        }

        // The listener is skipped after a timeout, but the failure event is still tracked.
        if (!isCallbackTimeout.get()) {
            listener.failure(adInfo,e)
        }
        trackEvent(
            "rx_load_splash_failure",
            unitId,
            getTemplate().templateId.toString(),
            null,
            requestId,
            getRequestTimes(),
            mapOf("reason" to e.toString())
        )
    }
}
