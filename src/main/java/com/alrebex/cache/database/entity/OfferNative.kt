/*
 * Native ad offer row in rx_offer_native, keyed by a caller-supplied unique_id.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import org.json.JSONObject

@Entity(tableName = "rx_offer_native")
class OfferNative(@ColumnInfo(name = "unique_id") val uniqueId: String) : OfferBase() {

    fun isParamsValid(): Boolean {
        return image.isNotEmpty() && clickUrl.isNotEmpty()
    }

    // Check cache is expired or not.
    fun isCacheValid(pCacheDuration: Long): Boolean {
        // cacheTime is treated as milliseconds and pCacheDuration as seconds: 60 keeps the offer
        // valid for under 60000 ms.
        return System.currentTimeMillis() - cacheTime < pCacheDuration * 1000
    }

    override fun parseJson(json: JSONObject) {

    }
}
