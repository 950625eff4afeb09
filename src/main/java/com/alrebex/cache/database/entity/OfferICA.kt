package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import org.json.JSONObject

/** A promotion offer that holds until its invalid time (ms). */
@Entity(tableName = "rx_offer_ica")
class OfferICA : OfferBase() {

    @ColumnInfo(name = "invalid_time")
    var invalidTime: Long = 0

    override fun parseJson(json: JSONObject) {
        // A missing invalid_time reads as 0, which is optLong's default.
        invalidTime = json.optLong("invalid_time")
    }
}
