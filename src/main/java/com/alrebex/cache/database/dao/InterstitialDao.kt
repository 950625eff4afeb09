/*
 * Caches OfferInterstitial rows keyed by the unit_id and offer_id pair on top of BaseDao. Lookups
 * fetch at most one row and return null when none matches. cacheInterstitial checks for an
 * existing row with getByOffer, then updates it or inserts a new one.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferInterstitial
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class InterstitialDao(db: DatabaseHolder): BaseDao(db){

    fun getInterstitialByUnitId(
        @Parameter (columnName = "unit_id") unitId: String?
    ): OfferInterstitial? {
        // A null unitId returns null without running a query.
        if (unitId == null) return null
        val list = select(
            OfferInterstitial::class.java, { arrayOf(unitId) }, null, null,
            limit = 1
        )
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }

    fun getByOffer(
        offer: OfferInterstitial,
        @Parameter (columnName = "unit_id") unitId: String = offer.unitId,
        @Parameter (columnName = "offer_id") offerId: String = offer.offerId
    ): OfferInterstitial? {
        // Both columns must match, and the ids default to those on offer.
        val list = select(
            OfferInterstitial::class.java, { arrayOf(unitId, offerId) }, null, null,
            limit = 1
        )
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }

    fun cacheInterstitial(inter: OfferInterstitial,
                          @Parameter (columnName = "unit_id") unitId: String = inter.unitId,
                          @Parameter (columnName = "offer_id") offerId: String = inter.offerId) {

        // The lookup always uses inter's own ids, while the update filter uses unitId and offerId.
        // These differ only when a caller overrides them.
        if (getByOffer(inter) != null) {
            update(inter, { arrayOf(unitId, offerId) }, null)
        } else {
            insert(inter)
        }
    }

    fun removeCache(
        @Parameter (columnName = "unit_id") unitId: String,
        @Parameter (columnName = "offer_id") offerId: String
    ) {
        // The filter is on both columns, so other offers under the same unit_id are not matched.
        delete(OfferInterstitial::class.java, { arrayOf(unitId, offerId) }, null)
    }

}
