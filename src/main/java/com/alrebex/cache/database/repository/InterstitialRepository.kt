/*
 * Wraps the interstitial DAO so callers can cache an interstitial offer, read it back by unit id
 * and remove a cached video entry by its unit and offer ids.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferInterstitial
import com.alrebex.cache.database.entity.OfferVideo

object InterstitialRepository {

    /**
     * Fetched once, when the object is first used.
     */
    private val interDao = CacheDatabase.instance.interstitialDao()

    fun cacheInterstitial(inter: OfferInterstitial) {
        interDao.cacheInterstitial(inter)
    }

    fun getInterstitialByUnitId(unitId: String?): OfferInterstitial? {
        return interDao.getInterstitialByUnitId(unitId)
    }

    /**
     * 移除视频缓存
     * @param video
     */
    fun removeVideoCache(video: OfferVideo?): Unit? {
        // A null video returns null and never reaches the DAO; otherwise the DAO is handed the
        // video's unitId and offerId.
        return video?.let {
            interDao.removeCache(video.unitId, video.offerId)
        }
    }
}
