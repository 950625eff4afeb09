/*
 * Keeps a per-unit request count that only holds until the end of the day on which it was last
 * written. getRequestTimes reads the count and reports 0 once the stored end-of-day timestamp has
 * passed. updateRequestTimes reads the same row, then either adds one or restarts at 1. It writes
 * the result through innerUpdateRequestTimes, which updates an existing row or inserts a new one.
 * Every write resets the timestamp to the end of the current day.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.RequestTimes
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter
import java.util.Calendar

class RequestTimesDao(db: DatabaseHolder) : BaseDao(db) {

    // Today at 23:59:59, after which the stored count no longer applies
    private fun getEndTimestamp24Hrs(): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        return calendar.timeInMillis
    }

    fun getByUnitId(@Parameter(columnName = "unit_id") unitId: String): RequestTimes? {
        val list = select<RequestTimes>(RequestTimes::class.java, {
            arrayOf(unitId)
        }, null, null, 1)
        // Only the first row is used; an empty result means no count has been stored for this
        // unit.
        return if (list.isEmpty()) null else list[0]
    }

    fun getRequestTimes(unitId: String): Int {
        val requestTimes = getByUnitId(unitId)
        // Example: a stored count of 3 expiring tonight returns 3, but after midnight the same row
        // returns 0 until it is rewritten.
        return if (requestTimes != null && System.currentTimeMillis() <= requestTimes.timeStamp) {
            requestTimes.reqTimes
        } else {
            0
        }
    }

    fun innerUpdateRequestTimes(
        @Parameter(columnName = "unit_id") unitId: String,
        timesReq: Int,
        isUpdate: Boolean
    ) {
        // The expiry is always moved to the end of today, whatever it was before.
        val times = RequestTimes(unitId, getEndTimestamp24Hrs(), timesReq)
        // isUpdate must say whether a row for this unit already exists, so the right write is
        // chosen.
        if (isUpdate) {
            update(times, {
                arrayOf(unitId)
            }, null)
        } else {
            insert(times)
        }
    }

    fun updateRequestTimes(unitId: String): Int {
        val requestTimes = getByUnitId(unitId)
        // Example: a stored 3 still before its timestamp becomes 4, while a stored 3 from
        // yesterday restarts at 1.
        val timesReq: Int = if (requestTimes != null && System.currentTimeMillis() <= requestTimes.timeStamp) {
            requestTimes.reqTimes + 1
        } else {
            1
        }
        // An expired row still counts as existing, so it is overwritten rather than inserted a
        // second time.
        innerUpdateRequestTimes(unitId, timesReq, requestTimes != null)
        return timesReq
    }
}
