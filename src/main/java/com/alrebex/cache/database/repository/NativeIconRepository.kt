/*
 * Singleton over the native icon DAO: offers are saved, read by offer and unit ids or by unit id
 * alone, listed, and deleted, and each call returns the DAO's result directly.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.CacheDatabase
import com.alrebex.cache.database.entity.OfferNativeIcon

object NativeIconRepository {

    /**
     * Returns the object itself, so NativeIconRepository.instance and NativeIconRepository are the
     * same reference.
     */
    val instance get() = this

    /**
     * Set from CacheDatabase.instance on first use of the object.
     */
    private val nativeIconDao = CacheDatabase.instance.nativeIconDao()

    /**
     * Deletion is keyed by both offer id and unit id; the Boolean comes straight from the DAO.
     */
    fun deleteNativeIcon(pOfferId: String, pUnitId: String): Boolean =
        nativeIconDao.deleteNativeIcon(pOfferId, pUnitId)

    fun getNativeIconOffer(pOfferId: String, pUnitId: String): OfferNativeIcon? =
        nativeIconDao.getNativeIconOffer(pOfferId, pUnitId)

    fun getAllNativeIcons(): List<OfferNativeIcon> = nativeIconDao.getAllNativeIcon()

    fun getNativeIconByUnitId(pUnitId: String): OfferNativeIcon? = nativeIconDao.getNativeIconByUnitId(pUnitId)

    fun saveNativeIcon(pOfferNativeIcon: OfferNativeIcon) {
        nativeIconDao.updateOrAddNativeIcon(pOfferNativeIcon)
    }
}
