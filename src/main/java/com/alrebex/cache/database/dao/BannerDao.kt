/*
 * Reads and writes OfferBanner rows through the BaseDao select, insert, update and delete helpers,
 * matching rows by offer ID and unit ID. Where values come from lambdas returning arrays, which
 * sit alongside the columnName annotations on each method's parameters. updateOrAddBanner chains a
 * lookup with an insert or an update to act as an upsert.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class BannerDao(db: DatabaseHolder) : BaseDao(db) {

    fun deleteBanner(
        @Parameter(columnName = "offer_id") pOfferId: String,
        @Parameter(columnName = "unit_id") pUnitId: String
    ): Boolean {
        val rowCount = delete(
            OfferBanner::class.java,
            {
                arrayOf(pOfferId, pUnitId)
            }, null
        )
        // Returns true only when at least one row was removed, so deleting a banner that is not
        // stored returns false.
        return rowCount > 0
    }

    fun getAllBanner(): List<OfferBanner> {
        return select(OfferBanner::class.java, null, null, null, null)
    }

    fun getBannerByUnitId(
        @Parameter(columnName = "unit_id") pUnitId: String
    ): OfferBanner? {
        // When several banners share a unit, rows sorted by cache_time descending make the most
        // recently cached one win; null when none match.
        return select(
            OfferBanner::class.java, {
                arrayOf(pUnitId)
            }, {
                arrayOf("=")
            },
            "cache_time DESC", null
        ).firstOrNull()
    }

    fun getBannerOffer(
        @Parameter(columnName = "offer_id") pOfferId: String,
        @Parameter(columnName = "unit_id") pUnitId: String
    ): OfferBanner? {
        // The limit of 1 fetches a single row, and the result is null when no row matches both
        // IDs.
        return select(OfferBanner::class.java, {
            arrayOf(pOfferId, pUnitId)
        }, null, null, 1).firstOrNull()
    }

    fun updateOrAddBanner(
        pOfferBanner: OfferBanner,
        @Parameter(columnName = "offer_id") offerId: String = pOfferBanner.offerId,
        @Parameter(columnName = "unit_id") unitId: String = pOfferBanner.unitId
    ) {
        // The lookup uses the banner's own IDs, while the update matches on offerId and unitId;
        // these default to the same values but can be passed separately to target a row under
        // other keys.
        val offerBanner =
            getBannerOffer(pOfferBanner.offerId, pOfferBanner.unitId)
        if (offerBanner == null) {
            insert(pOfferBanner)
        } else {
            update(pOfferBanner, {
                arrayOf(offerId, unitId)
            }, null)
        }
    }

}
