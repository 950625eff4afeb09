/*
 * Gives the rest of the code one shared access point for cached banner offers, passing each call
 * straight to the banner DAO and returning its result unchanged.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferBanner

object BannerRepository {

    /**
     * The DAO is fetched once, when the object is first used, so CacheDatabase.instance must
     * already work by then.
     */
    private val bannerDao = CacheDatabase.instance.bannerDao()

    /**
     * Returns the DAO's Boolean as is.
     */
    fun deleteBanner(pOfferId: String, pUnitId: String): Boolean =
        bannerDao.deleteBanner(pOfferId, pUnitId)

    fun getBannerOffer(pOfferId: String, pUnitId: String): OfferBanner? =
        bannerDao.getBannerOffer(pOfferId, pUnitId)

    fun getAllBanners(): List<OfferBanner> = bannerDao.getAllBanner()

    fun getBannerByUnitId(pUnitId: String): OfferBanner? = bannerDao.getBannerByUnitId(pUnitId)

    fun saveBanner(pOfferBanner: OfferBanner) {
        bannerDao.updateOrAddBanner(pOfferBanner)
    }
}
