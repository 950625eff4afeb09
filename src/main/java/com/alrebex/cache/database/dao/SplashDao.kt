/*
 * Caches splash offers keyed by offer id and unit id, using BaseDao's generic select, insert,
 * update and delete. addOrUpdateOffer looks for an existing row before writing. The two readers
 * return a unit's newest row by cache_time; only one of them limits the result to the setting's
 * cache window.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.entity.Setting
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class SplashDao(db: DatabaseHolder): BaseDao(db) {

    private fun findOffers(@Parameter(columnName = "offer_id") offerId: String, @Parameter(columnName = "unit_id") unitId: String) : List<OfferSplash> = select(OfferSplash::class.java, {
        arrayOf(offerId, unitId)
    }, null, null, null)

    /**
     * Upsert: an empty lookup inserts, otherwise the matching row is updated. The ids default to
     * the entity's own, so passing other ids writes this entity's data under that other key.
     */
    fun addOrUpdateOffer(offerSplash: OfferSplash, @Parameter(columnName = "offer_id") offerId: String = offerSplash.offerId, @Parameter(columnName = "unit_id") unitId: String = offerSplash.unitId){
        val offers = findOffers(offerId, unitId)
        if(offers.isEmpty()){
            insert(offerSplash)
        } else {
            update(offerSplash, {
                arrayOf(offerId, unitId)
            }, null)
        }
    }

    fun deleteOfferByOfferId(@Parameter(columnName = "offer_id") offerId: String, @Parameter(columnName = "unit_id") unitId: String) {
        delete(OfferSplash::class.java, {
            arrayOf(offerId, unitId)
        }, null)
    }

    /**
     * adCacheTime is scaled by 1000 into a millisecond cutoff, so 300 gives now minus 300000. The
     * operators pair with the values: unit_id must equal and cache_time must exceed the cutoff.
     * DESC order with a limit of 1 yields the newest fresh offer, or null.
     */
    fun getEffectiveOfferByUnitId(setting: Setting, @Parameter(columnName = "unit_id") unitId: String, @Parameter(columnName = "cache_time") cacheTime: Long = (System.currentTimeMillis() - (setting.adCacheTime * 1000))): OfferSplash? {
        val offers =  select(OfferSplash::class.java, {
            arrayOf(unitId, cacheTime)
        }, { arrayOf("=",">") }/*operators*/, "cache_time DESC"/*orderBy*/, 1/*loadNumber*/)
        return if (offers.isEmpty())null else offers[0]
    }

    /**
     * The same newest-first query without the age bound, so an offer older than the cache window
     * can still be returned. setting is not read.
     */
    fun getShowOfferByUnitId(setting: Setting, @Parameter(columnName = "unit_id") unitId: String): OfferSplash? {
        val offers =  select(OfferSplash::class.java, {
            arrayOf(unitId)
        }, null/*operators*/, "cache_time DESC"/*orderBy*/,null/*loadNumber*/)
        return if (offers.isEmpty())null else offers[0]
    }
}
