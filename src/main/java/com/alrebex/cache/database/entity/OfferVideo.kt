package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import org.json.JSONObject

/** An offer that plays a video. */
abstract class OfferVideo : OfferBase() {

    @ColumnInfo(name = "video_url")
    var videoUrl: String = ""

    override fun parseJson(json: JSONObject) {
        // A missing video_url reads as an empty string rather than null.
        videoUrl = json.optString("video_url")
    }
}
