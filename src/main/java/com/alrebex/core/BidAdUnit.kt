/*
 * Requests a bid for one ad unit from the ad server and turns the reply into onAdInfoReceived,
 * which receives the ad_info array as text, or into onLoadFailed with an error. requestFromServer
 * sends the ad type, the unit's floor price and its stored request count. A 204 reply resets that
 * count in OfferRepository, and so does a status-1 reply that carries an ad_info array.
 */
package com.alrebex.core

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.cache.database.repository.OfferRepository
import com.alrebex.http.HttpClient
import com.alrebex.out.RXAdInfo
import com.alrebex.rcommonlib.nohttp.listener.HttpResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.nohttp.tools.Encryption
import com.alrebex.tools.ReportParams
import org.json.JSONException
import org.json.JSONObject

abstract class BidAdUnit(private val unitId: String, private val bidFloor: Double) : SettingAdUnit(unitId) {

    abstract fun onLoadFailed(what: String, error: RXError)

    @Throws(JSONException::class)
    abstract fun onAdInfoReceived(what: String, adInfoJson: String)

    private fun handleResponse(what: String, response: String) {
        try {
            val responseJson = JSONObject(response)
            val statusCode = responseJson.optInt("status", -9999)
            val msg = responseJson.optString("msg", "unknown")

            // A missing status reads as -9999 and falls to the else branch. For example, status 1
            // with an empty ad_info array resets the count and reports NOT_BID.
            when (statusCode) {
                1 -> {
                    val data = responseJson.optJSONObject("data")
                    val adInfo = data?.optJSONArray("ad_info")

                    if (adInfo != null) {
                        OfferRepository.resetRequestCount(unitId)

                        if (adInfo.length() > 0) {
                            onAdInfoReceived(what, adInfo.toString())
                        } else {
                            onLoadFailed(what, RXError.NOT_BID)
                        }
                    } else {
                        onLoadFailed(what, RXError(statusCode, msg))
                    }
                }

                1006 -> onLoadFailed(what, RXError.APP_ID_NOT_MATCH)

                else -> onLoadFailed(what, RXError(statusCode.toString(), msg))
            }
        } catch (jsonErr: JSONException) {
            // onAdInfoReceived may also throw JSONException, so a parse error inside the subclass
            // lands here as SERVE_ERROR after its processing has begun.
            onLoadFailed(what, RXError.SERVE_ERROR)
        }
    }

    /**
     * Hashes the user id together with the current millisecond, so two calls within the same
     * millisecond produce the same id.
     */
    protected fun createRequestId(): String = Encryption.getMD5ForString("${RXSDK.getRXUid()}_${System.currentTimeMillis()}")

    open fun prepareLoad() {
        this.refreshTemplateIfStale()
    }

    protected fun requestFromServer(what: String = "") {
        val url = "https://stsdk.adserver.example/sdk/v1"
        // hit is the stored count sent with the request. It is reset only after a 204 or a
        // status-1 reply that carries ad_info.
        val hit = OfferRepository.getRequestCount(unitId)
        val params = ReportParams.buildAdParams(getAdType(), unitId, bidFloor, hit)
        HttpClient.send(url, params, object : HttpResponseListener<String>() {
            override fun onRequestSucceed(code: Int, response: Response<String>?) {
                // A null response reaches neither callback, so the caller gets no result for this
                // request.
                response?.let { response ->
                    if (response.responseCode() == 204) {
                        onLoadFailed(what, RXError.NOT_BID)

                        // reset request count
                        OfferRepository.resetRequestCount(unitId)
                    } else {
                        handleResponse(what, response.get())
                    }
                }
            }

            override fun onRequestFailed(code: Int, response: Response<String>?) {
                onLoadFailed(what, RXError(code, response?.get()))
            }

            override fun onCodeError(code: Int, response: Response<String>?) {
                onLoadFailed(what, RXError(code, response?.get()))
            }
        })
    }

    protected fun applyOfferPrice(adInfo: RXAdInfo, offer: OfferBase) {
        adInfo.price = offer.price
    }
}
