/*
 * Stores and looks up splash offers per unit through one DAO, and each call returns that DAO's
 * result unchanged.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.entity.Setting

object SplashRepository {

    private val offerSplashDao = CacheDatabase.instance.splashDao()

    fun addOrUpdateOffer(offerSplash: OfferSplash) {
        offerSplashDao.addOrUpdateOffer(offerSplash)
    }

    /**
     * The Setting is passed through unchanged, so the DAO decides which offer counts as showable.
     */
    fun getShowOfferByUnitId(setting: Setting, unitId: String): OfferSplash? {
       return offerSplashDao.getShowOfferByUnitId(setting, unitId)
    }

    /**
     * The offer id must be paired with its unit id.
     */
    fun deleteOfferByOfferId(offerId: String, unitId: String) {
        offerSplashDao.deleteOfferByOfferId(offerId, unitId)
    }

    /**
     * Like getShowOfferByUnitId, this passes the Setting to the DAO and leaves the rule for an
     * effective offer there.
     */
    fun getEffectiveOfferByUnitId(setting: Setting, unitId: String): OfferSplash? {
        return offerSplashDao.getEffectiveOfferByUnitId(setting, unitId)
    }
}
