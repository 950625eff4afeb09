package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase

/**
 * Each ad unit's count of bid requests today. A request raises it; a no-bid or an answer with
 * ad_info starts it again; the other calls read it, and events and click urls carry it as
 * req_times.
 */
object OfferRepository {

    private val requestTimesDao = CacheDatabase.instance.requestTimesDao()

    /** Counts one more request of the unit and returns the new count. */
    fun getRequestCount(unitId: String): Int = requestTimesDao.updateRequestTimes(unitId)

    fun resetRequestCount(unitId: String) {
        // Sets the count back to 0, passing along whether the unit already has a row.
        requestTimesDao.innerUpdateRequestTimes(unitId, 0, requestTimesDao.getByUnitId(unitId) != null)
    }

    /**
     * Reads the count without raising it, unlike getRequestCount.
     */
    fun getRequestTimes(unitId: String): Int = requestTimesDao.getRequestTimes(unitId)
}
