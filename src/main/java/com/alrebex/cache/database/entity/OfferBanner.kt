/*
 * Banner offer row in table rx_offer_banner. It adds an adm string to the shared offer fields and
 * can check whether a cached banner is still fresh and complete enough to show.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_banner")
data class OfferBanner(
    @ColumnInfo(name = "adm")
    var adm: String = ""
) : OfferBase() {

    /**
     * fromJson calls this last. If "adm" is missing, the exception is swallowed and adm keeps its
     * previous value.
     */
    override fun parseJson(json: JSONObject) {
        try {
            adm = json.getString("adm")
        } catch (_: JSONException) {
        }
    }

    fun isCacheValid(cacheDuration: Long): Boolean {
        val now = System.currentTimeMillis()
        // cacheDuration is in seconds and cacheTime is in milliseconds. For example, a duration of
        // 600 allows an age of up to 599,999 ms.
        return (now - cacheTime) < cacheDuration * 1000
    }

    /**
     * A non-empty adm is enough. Otherwise offerId, image and clickUrl must all be non-empty.
     */
    fun isParamsValid(): Boolean {
        if (adm.isNotEmpty()) {
            return true
        } else {
            if (offerId.isNotEmpty() && image.isNotEmpty() && clickUrl.isNotEmpty()) {
                return true
            }
        }
        return false
    }

}
