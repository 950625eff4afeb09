/*
 * Describes one tracked event as a row of the rx_event table, with each stored field tied to a
 * column by ColumnInfo. Events are built only through createEvent, which turns both parameter maps
 * into JSON strings. The constructor fills in the id and time stamp, and the getters hand the
 * stored values back, parsing the JSON again on request.
 */
package com.alrebex.track.event

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.track.utils.JsonUtils
import java.util.UUID

@Entity(tableName = "rx_event")
class Event private constructor(
    @ColumnInfo(name = "event_name")
    private val mEventName: String,

    @ColumnInfo(name = "user_id")
    private val mUserId: String,

    @ColumnInfo(name = "re_id")
    private val mReId: String,

    @ColumnInfo(name = "common_params")
    private val mCommonParams: String,

    @ColumnInfo(name = "custom_params")
    private val mCustomParams: String,

    ) {
    companion object {
        fun createEvent(
            pEventName: String, pUserId: String,
            pReId: String, pCommonParams: Map<String, Any?>,
            pCustomParams: Map<String, Any?>
        ): Event {
            return Event(
                pEventName, pUserId, pReId,
                JsonUtils.toJson(pCommonParams),
                JsonUtils.toJson(pCustomParams)
            )
        }
    }

    /**
     * A fresh random UUID for each construction, and the key deleteEventById uses by default.
     */
    @ColumnInfo(name = "id")
    private val mId: String = UUID.randomUUID().toString()

    @ColumnInfo(name = "time_stamp")
    private val mTimeStamp: Long = System.currentTimeMillis()

    /**
     * Parses the stored JSON on every call rather than caching a map.
     */
    fun getCommonParams(): Map<String, Any?> {
        return JsonUtils.toMap(mCommonParams)
    }

    fun getCustomParams(): Map<String, Any?> {
        return JsonUtils.toMap(mCustomParams)
    }

    fun getEventName(): String {
        return mEventName
    }

    fun getId(): String {
        return mId
    }

    fun getReId(): String {
        return mReId
    }

    fun getTimeStamp(): Long {
        return mTimeStamp
    }

    fun getUserId(): String {
        return mUserId
    }
}
