/*
 * Native icon ad offer row in rx_offer_native_icon. It needs offerId, icon and clickUrl to be
 * non-empty, expires after pCacheDuration seconds, and returns empty content and user agent
 * strings.
 */
package com.alrebex.cache.database.entity

import android.content.Context
import com.alrebex.SdkContext
import com.alrebex.rcommonlib.freeza.annotation.Entity
import org.json.JSONObject

@Entity(tableName = "rx_offer_native_icon")
class OfferNativeIcon : OfferBase() {

    fun isParamsValid(): Boolean {
        return (offerId.isNotEmpty()
                && icon.isNotEmpty()
                && clickUrl.isNotEmpty())
    }

    // Check cache is expired or not.
    fun isCacheValid(pCacheDuration: Long): Boolean {
        // Same rule as OfferNative: the duration in seconds is multiplied by 1000 and compared
        // with the age in milliseconds.
        return System.currentTimeMillis() - cacheTime < pCacheDuration * 1000
    }

    override fun getOtherContent(): String {
        return ""
    }

    override fun getUa(): String {
        return ""
    }

    override fun parseJson(json: JSONObject) {

    }

    override fun getApplicationContext(): Context {
        return SdkContext.getInstance().context
    }
}
