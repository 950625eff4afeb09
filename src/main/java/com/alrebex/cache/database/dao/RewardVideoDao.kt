/*
 * Caches reward video offers keyed by the pair of unit id and offer id. cacheRewardVideo first
 * asks getByOffer whether the pair is already stored, then updates that row or inserts a new one.
 * getRewardVideoByUnitId matches on the unit id alone and returns the first row. removeCache
 * deletes by the same pair. In each query, the lambda supplies the key values in the order of the
 * annotated column parameters.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class RewardVideoDao(db: DatabaseHolder): BaseDao(db) {

    /**
     * The key parameters default to the offer's own ids, so callers normally pass only the offer.
     */
    fun cacheRewardVideo(
        video: OfferBase,
        @Parameter(columnName = "unit_id") unitId: String = video.unitId,
        @Parameter(columnName = "offer_id") offerId: String = video.offerId
    ) {
        val rewardVideo = getByOffer(video)
        // Checking before writing means a repeated call for the same pair updates the row instead
        // of adding another.
        if (rewardVideo != null) {
            update(video, {
                arrayOf(unitId, offerId)
            }, null)
        } else {
            insert(video)
        }
    }

    fun getByOffer(
        offer: OfferBase,
        @Parameter(columnName = "unit_id") unitId: String = offer.unitId,
        @Parameter(columnName = "offer_id") offerId: String = offer.offerId
    ): OfferRewardVideo? {
        val selectResult = select<OfferRewardVideo>(OfferRewardVideo::class.java, {
            arrayOf(unitId, offerId)
        }, null, null, 1)
        // Null means no row matches both ids.
        return if (selectResult.isEmpty()) null else selectResult[0]
    }

    fun getRewardVideoByUnitId(@Parameter(columnName = "unit_id") unitId: String?): OfferRewardVideo? {
        // A null unit id returns null without querying.
        if (unitId == null) {
            return null
        }
        val rewardVideoList = select<OfferRewardVideo>(OfferRewardVideo::class.java, {
            arrayOf(unitId)
        }, null, null, 1)
        // If several offers share this unit id, only the first row returned is given back.
        return if (rewardVideoList.isEmpty()) null else rewardVideoList[0]
    }

    fun removeCache(
        @Parameter(columnName = "unit_id") unitId: String,
        @Parameter(columnName = "offer_id") offerId: String
    ) {
        // Both ids must match for a row to be deleted.
        delete(OfferRewardVideo::class.java, {
            arrayOf(unitId, offerId)
        }, null)
    }
}
