/*
 * Forwards native offer storage to one DAO, where deletion uses a unique id while reads use a unit
 * id, an offer and unit pair, or return everything.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferNative

object NativeRepository {

    private val nativeDao = CacheDatabase.instance.nativeDao()

    /**
     * Deletes by unique id alone, unlike the offer and unit pair used by getNativeOffer.
     */
    fun deleteNative(pUniqueId: String): Boolean =
        nativeDao.deleteNative(pUniqueId)

    /**
     * A unit id can match a list of offers, and the list itself is nullable.
     */
    fun getNativeByUnitId(pUnitId: String): List<OfferNative>? =
        nativeDao.getNativeByUnitId(pUnitId)

    fun getAllNatives(): List<OfferNative> = nativeDao.getAllNative()

    fun getNativeOffer(pOfferId: String, pUnitId: String): OfferNative? =
        nativeDao.getNativeOffer(pOfferId, pUnitId)

    fun saveNative(pOfferNative: OfferNative) {
        nativeDao.updateOrAddNative(pOfferNative)
    }
}
