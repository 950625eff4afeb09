/*
 * Keeps a splash ad offer as a row of rx_offer_splash. build reads only element 0 of a JSON array,
 * fills the offer through the inherited fromJson, then sets unitId. An empty image throws, and
 * every exception is printed and ends in null. The image serves as the preload URL, returned only
 * when non-empty.
 */
package com.alrebex.cache.database.entity

import android.text.TextUtils
import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_splash")
class OfferSplash : OfferBase(){
    /**
     * Key generated by the database on insert; only the class can set it.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id = 0
        private set


    override fun getPreloadImageUrl(): String? {
        return if (!TextUtils.isEmpty(image)) {
            image
        } else null
    }

    override fun parseJson(json: JSONObject) {
    }

    companion object {

        fun build(pUnitId: String, json: String): OfferSplash? {
            try {
                val array = JSONArray(json)
                if (array.length() <= 0) return null
                // optJSONObject gives null when element 0 is not a JSON object.
                val offerJson = array.optJSONObject(0)
                val offer = OfferSplash()
                offer.fromJson(offerJson)
                // Set after parsing: the setter appends the request count to the parsed click URL.
                offer.unitId = pUnitId

                // Check essential fields are not missing.
                if (TextUtils.isEmpty(offer.image)) {
                    throw JSONException("Ad info image list" +
                            " is empty.")
                }

                return offer;
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
