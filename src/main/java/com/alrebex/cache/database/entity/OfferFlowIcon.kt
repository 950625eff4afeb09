/*
 * Keeps a flow-icon ad offer as a row of rx_offer_flowicon. build reads only element 0 of a JSON
 * array, fills the offer through the inherited fromJson, then sets unitId. An empty icon throws,
 * and every exception is printed and ends in null. The icon doubles as the preload image URL.
 */
package com.alrebex.cache.database.entity

import android.text.TextUtils
import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_flowicon")
class OfferFlowIcon : OfferBase(){

    /**
     * Database-generated key; the private setter stops callers from changing it.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id = 0
        private set

    @ColumnInfo(name = "click_counts")
    var clickCounts = 0

    override fun getPreloadImageUrl(): String? {
        return if (!TextUtils.isEmpty(icon)) icon else null
    }

    override fun parseJson(json: JSONObject) {

    }

    companion object {
        fun build(pUnitId: String, json: String): OfferFlowIcon? {
            try {
                val array = JSONArray(json)
                // An empty array such as "[]" returns null before any offer is made.
                if (array.length() <= 0) return null
                val offerJson = array.optJSONObject(0)
                val offer = OfferFlowIcon()
                offer.fromJson(offerJson)
                // Set after parsing: the setter appends the request count to the parsed click URL.
                offer.unitId = pUnitId

                // Check essential fields are not missing.
                if (TextUtils.isEmpty(offer.icon)) {
                    throw JSONException("Ad info app icon is empty.")
                }
                return offer
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
