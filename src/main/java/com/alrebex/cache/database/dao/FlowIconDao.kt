/*
 * Caches OfferFlowIcon rows through BaseDao, where each query's condition values come from a
 * lambda whose order follows the method's @Parameter columns. Writes either insert directly or
 * upsert by offer and unit, and reads return the newest row still inside the cache window.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.entity.Setting
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class FlowIconDao(db: DatabaseHolder): BaseDao(db) {

    private fun selectByOfferAndUnit(@Parameter(columnName = "offer_id") offerId: String, @Parameter(columnName = "unit_id") unitId: String): List<OfferFlowIcon> {
        return select(OfferFlowIcon::class.java, { arrayOf(offerId, unitId) }, null, null, null)
    }

    /**
     * The keys default to the entity's own fields. After inserting, it re-reads one row matching
     * unit, offer and cache time, and falls back to the given object if none is found.
     */
    fun addOfferAndGet(offerFlowIcon: OfferFlowIcon, @Parameter(columnName = "unit_id") unitId: String = offerFlowIcon.unitId, @Parameter(columnName = "offer_id") offerId: String = offerFlowIcon.offerId, @Parameter(columnName = "cache_time") cacheTime: Long = offerFlowIcon.cacheTime): OfferFlowIcon {
        insert(offerFlowIcon)
        val results = select(OfferFlowIcon::class.java, { arrayOf(unitId, offerId, cacheTime) }, null, null, 1)
        return if (results.isNotEmpty()) {
            results[0]
        } else {
            offerFlowIcon
        }
    }

    fun addOrUpdateOffer(offerFlowIcon: OfferFlowIcon, @Parameter(columnName = "offer_id") offerId: String = offerFlowIcon.offerId, @Parameter(columnName = "unit_id") unitId: String = offerFlowIcon.unitId) {
        // The existence check and the write are two separate calls.
        if (selectByOfferAndUnit(offerId, unitId).isEmpty()) {
            insert(offerFlowIcon)
        } else {
            update(offerFlowIcon, { arrayOf(offerId, unitId) }, null)
        }
    }

    /**
     * With adCacheTime 3600, cacheTime is now minus 3,600,000 ms. Only rows newer than that with
     * click_counts below 1 match, and the newest one is returned, or null.
     */
    fun getEffectiveOfferByUnitId(setting: Setting, @Parameter(columnName = "unit_id") unitId: String, @Parameter(columnName = "cache_time") cacheTime: Long = System.currentTimeMillis() - setting.adCacheTime * 1000, @Parameter(columnName = "click_counts") clickCount: Int = 1): OfferFlowIcon? {
        // Operators for the unit_id, cache_time and click_counts conditions, in that order
        val results = select(OfferFlowIcon::class.java, { arrayOf(unitId, cacheTime, clickCount) }, { arrayOf("=", ">", "<") }, "cache_time DESC",1)
        return if (results.isNotEmpty()) {
            results[0]
        } else {
            null
        }
    }

    /**
     * By default, the update matches on the entity's own id.
     */
    fun updateOfferById(offerFlowIcon: OfferFlowIcon, @Parameter(columnName = "id") id: Int = offerFlowIcon.id) {
        update(offerFlowIcon, { arrayOf(id) }, null)
    }
}
