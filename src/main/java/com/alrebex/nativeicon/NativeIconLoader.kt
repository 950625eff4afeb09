/*
 * Loads one native icon offer for a unit, from a cached offer when one is still valid and
 * otherwise from a server request, and reports the outcome to the listener. prepareLoad starts
 * each attempt: it logs the request, clears the timeout flag, refuses when the SDK is not
 * initialized or a load is running, then starts a 5-second timeout and sets status 3. The server's
 * answer arrives in onAdInfoReceived or onLoadFailed, and both paths end in notifySuccess or
 * notifyFailure. Once the timeout fires, isCallbackTimeout silences every later report until the
 * next prepareLoad.
 */
package com.alrebex.nativeicon

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.cache.database.repository.NativeIconRepository
import com.alrebex.core.BidAdUnit
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.tools.eventagent.trackEvent
import com.alrebex.tools.eventagent.trackEventWithParams
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class NativeIconLoader(
    private val mUnitId: String,
    mBidFloor: Double,
    private val mLoadListener: RXSdkAd.RXNativeIconAdListener
) : BidAdUnit(mUnitId, mBidFloor) {

    /**
     * Created once and reused, so every callback from this loader passes the same info object,
     * which notifySuccess updates with the offer price.
     */
    private val mRXAdInfo by lazy {
        RXAdInfo(mUnitId)
    }
    private var requestId: String? = null
    private val isCallbackTimeout = AtomicBoolean(false)

    override fun getAdType(): Int {
        return 4
    }

    override fun onAdInfoReceived(what: String, json: String) {
        val nativeIcon = OfferNativeIcon().apply {
            // Relies on prepareLoad having set requestId before the server answers; a null here
            // throws.
            this.requestId = this@NativeIconLoader.requestId!!
            // Only the first array element is parsed; an empty array or a non-object element
            // throws.
            fromJson(JSONArray(json).get(0) as JSONObject)
            this.unitId = mUnitId
        }
        if (!nativeIcon.isParamsValid()) {
            notifyFailure(RXError.AD_ERROR_OFFER, false)
            return
        }
        // Saved even after a timeout, so a later prepareLoad can still pick it up through
        // loadCachedOffer.
        NativeIconRepository.instance.saveNativeIcon(nativeIcon)

        // The listener has already received AD_LOAD_TIMEOUT, so a late offer is stored but not
        // reported.
        if (isCallbackTimeout.get()) {
            return
        }
        trackEventWithParams(
            "rx_load_native_icon_success",
            mUnitId,
            "",
            nativeIcon.offerId,
            requestId,
            getRequestTimes(),
            LinkedHashMap<String, Any>().apply { put("is_cache", false) }
        )
        cancelTimeout()
        notifySuccess(nativeIcon)
    }

    private fun loadCachedOffer(): OfferNativeIcon? {
        val nativeIcon = NativeIconRepository.instance.getNativeIconByUnitId(mUnitId)
        // A missing or stale entry returns null, which sends prepareLoad to the server instead.
        return if (nativeIcon != null && nativeIcon.isCacheValid(getUnitSetting().adCacheTime)) {
            nativeIcon
        } else {
            null
        }
    }

    override fun prepareLoad() {
        super.prepareLoad()
        requestId = createRequestId()
        trackEvent(
            "rx_load_native_icon",
            mUnitId,
            "",
            null,
            requestId,
            getRequestTimes()
        )
        // Reset before the early returns, so a loader whose earlier load timed out reports again.
        isCallbackTimeout.set(false)
        if (!RXSDK.isInitialized()) {
            notifyFailure(RXError.NOT_INITIALIZED, false)
            return
        }
        // status 3 marks a request that is still running
        if (getLoadStatus() == 3) {
            notifyFailure(RXError.AD_REQUESTING, false)
            return
        }
        // Started before the cache lookup, so the cached path must cancel it before reporting
        // success.
        startTimeout(5000L)
        setLoadStatus(3)

        val nativeIcon = loadCachedOffer()
        if (nativeIcon != null) {
            if (isCallbackTimeout.get()) {
                return
            }
            trackEventWithParams(
                "rx_load_native_icon_success",
                mUnitId,
                "",
                nativeIcon.offerId,
                requestId,
                getRequestTimes(),
                LinkedHashMap<String, Any>().apply { put("is_cache", true) }
            )
            cancelTimeout()
            notifySuccess(nativeIcon)
        } else {
            requestFromServer()
        }
    }

    /**
     * Server errors pass through as ordinary failures, never counted as timeouts.
     */
    override fun onLoadFailed(what: String, error: RXError) {
        notifyFailure(error, false)
    }

    override fun onTimeout() {
        notifyFailure(RXError.AD_LOAD_TIMEOUT, true)
    }

    private fun notifyFailure(error: RXError, isTimeOut: Boolean) {
        // The status drops to 2 even after a timeout, so a later prepareLoad is not blocked as
        // still running. A call refused while a load runs leaves that load's timeout and status.
        if (error !== RXError.AD_REQUESTING) {
            // Stops a pending timeout so it cannot fire after this failure has been reported.
            cancelTimeout()
            setLoadStatus(2)
        }
        // After a timeout, this returns before any event or callback, so the listener hears
        // exactly one failure.
        if (isCallbackTimeout.get()) {
            return
        }
        if (isTimeOut) {
            // Setting the flag here silences later successes and failures until the next load.
            isCallbackTimeout.set(true)
            trackEvent(
                "rx_load_native_icon_timeout",
                mUnitId,
                "",
                null,
                requestId,
                getRequestTimes(),
                null
            )
        } else {
            trackEventWithParams(
                "rx_load_native_icon_failure",
                mUnitId,
                "",
                null,
                requestId,
                getRequestTimes(),
                LinkedHashMap<String, Any>().apply { put("reason", error.toString()) }
            )
        }
        mLoadListener.failure(mRXAdInfo, error)
    }

    private fun notifySuccess(nativeIcon: OfferNativeIcon) {
        applyOfferPrice(mRXAdInfo, nativeIcon)
        mLoadListener.success(mRXAdInfo, NativeIconAdImpl(requestId!!, nativeIcon))
        // Status 1 is set only after the listener returns, so a prepareLoad made inside success
        // still sees status 3 and is refused.
        super.setLoadStatus(1)
    }
}
