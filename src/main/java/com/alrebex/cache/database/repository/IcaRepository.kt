/*
 * Forwards each offer ICA call, whether it adds, reads, updates or deletes by offer id, or lists
 * the invalid entries, to one ICA DAO and returns what that DAO returns.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferICA

/**
 * 数据存储仓库
 */
object IcaRepository {

    /**
     * Taken from CacheDatabase.instance when the object is first used and reused for every later
     * call.
     */
    private val icaDao = CacheDatabase.instance.icaDao()

    fun addOfferIca(offerICA: OfferICA) {
        icaDao.addOfferIca(offerICA)
    }

    fun getOfferIcaByOfferId(offerId: String): OfferICA? {
        return icaDao.getOfferIcaByOfferId(offerId)
    }

    fun deleteOfferIcaByOfferId(offerId: String) {
        icaDao.deleteOfferIcaByOfferId(offerId)
    }

    fun updateOfferIca(offerICA: OfferICA) {
        // Passes the whole entity, and the DAO call's name says it is matched by offer id.
        icaDao.updateOfferIcaByOfferId(offerICA)
    }

    fun getInvalidOfferIcaAll(): List<OfferICA> {
        return icaDao.getInvalidOfferIcaAll()
    }
}
