/*
 * Caches, reads by unit id and removes reward video offers through one DAO fetched on the object's
 * first use.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.cache.database.entity.OfferRewardVideo

object RewardVideoRepository {

    /**
     * Returns the object itself, matching NativeIconRepository.instance.
     */
    val instance get() = this

    private val videoDao = CacheDatabase.instance.rewardVideoDao()

    /**
     * Accepts any OfferBase, not only OfferRewardVideo.
     */
    fun cacheRewardVideo(video: OfferBase) {
        videoDao.cacheRewardVideo(video)
    }

    fun getRewardVideoByUnitId(unitId: String?): OfferRewardVideo? {
        return videoDao.getRewardVideoByUnitId(unitId)
    }

    /**
     * 移除视频缓存
     * @param base
     */
    fun removeRewardVideoCache(base: OfferBase?): Unit? {
        // When base is null the result is null and the DAO is not called; otherwise the removal
        // uses base's unitId and offerId.
        return base?.let {
            videoDao.removeCache(base.unitId, base.offerId)
        }
    }
}
