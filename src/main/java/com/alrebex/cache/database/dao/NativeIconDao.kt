package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

/**
 * Unlike NativeDao, adding an icon offer first looks for an existing row. This keeps at most one
 * row per offer and unit pair when all writes go through this method.
 */
class NativeIconDao(db: DatabaseHolder) : BaseDao(db) {


    /**
     * Updates or adds native icon offers based on the provided offer ID and unit ID.
     *
     * This function inserts or updates offers in the database. If an offer with
     * the same offer ID and unit ID already exists, it updates the existing record;
     * otherwise, it inserts a new record.
     *
     * @param pOfferNativeIcon The offer data to be inserted or updated.
     * @param offerId The identifier of the offer.
     * @param unitId The identifier of the unit.
     */
    fun updateOrAddNativeIcon(
        pOfferNativeIcon: OfferNativeIcon,
        @Parameter(columnName = "offer_id") offerId: String = pOfferNativeIcon.offerId,
        @Parameter(columnName = "unit_id") unitId: String = pOfferNativeIcon.unitId
    ) {
        // The existence check reads the ids from the entity itself, while the update filter uses
        // the offerId and unitId parameters. If a caller passes values that differ from the
        // entity's, the update may match no row at all.
        if (getNativeIconOffer(pOfferNativeIcon.offerId, pOfferNativeIcon.unitId) == null) {
            insert(pOfferNativeIcon)
        } else {
            // Every row matching the offer and unit is overwritten with the given entity.
            update(
                pOfferNativeIcon,
                whereArgs = { arrayOf(offerId, unitId) },
                whereClause = null
            )
        }
    }

    /**
     * Deletes native icon offers from the database based on the provided offer ID and unit ID.
     *
     * This function removes records from the database based on the specified criteria.
     *
     * @param pOfferId The identifier of the offer.
     * @param pUnitId The identifier of the unit.
     * @return `true` if at least one offer was deleted, `false` otherwise.
     */
    fun deleteNativeIcon(
        @Parameter(columnName = "offer_id") pOfferId: String,
        @Parameter(columnName = "unit_id") pUnitId: String
    ): Boolean {
        // The result is true only if at least one row was removed. A missing pair gives false.
        return delete(
            OfferNativeIcon::class.java,
            whereArgs = { arrayOf(pOfferId, pUnitId) },
            whereClause = null
        ) > 0
    }

    /**
     * Retrieves all native icon offers from the database.
     *
     * This function returns a list of all native icon offer records.
     *
     * @return A list of all native icon offers.
     */
    fun getAllNativeIcon(): List<OfferNativeIcon> {
        return select(
            OfferNativeIcon::class.java,
            null,
            whereClause = null,
            orderBy = null,
            null
        )
    }

    /**
     * Retrieves the newest native icon offer for the provided unit ID.
     *
     * This function fetches offers from the database that match the specified unit ID,
     * newest cache time first, and returns the first one.
     *
     * @param pUnitId The identifier of the unit whose native icon offer is being retrieved.
     * @return The offer data if found, `null` otherwise.
     */
    fun getNativeIconByUnitId(
        @Parameter(columnName = "unit_id") pUnitId: String
    ): OfferNativeIcon? {
        // With cache_time DESC ordering, index 0 is the newest cached icon offer for the unit. No
        // limit is set, so all matching rows are still loaded even though only the first is used.
        val select =
            select(
                OfferNativeIcon::class.java,
                { arrayOf(pUnitId) },
                { arrayOf("=") },
                "cache_time DESC",
                null
            )
        return if (select.isEmpty()) null else select[0]
    }

    /**
     * Retrieves a native icon offer from the database based on the provided offer ID and unit ID.
     *
     * This function fetches a single record from the database based on the specified criteria.
     *
     * @param pOfferId The identifier of the offer.
     * @param pUnitId The identifier of the unit.
     * @return The offer data if found, `null` otherwise.
     */
    fun getNativeIconOffer(
        @Parameter(columnName = "offer_id") pOfferId: String,
        @Parameter(columnName = "unit_id") pUnitId: String
    ): OfferNativeIcon? {
        val select = select(
            OfferNativeIcon::class.java, whereArgs = { arrayOf(pOfferId, pUnitId) },
            whereClause = null,
            orderBy = null,
            limit = 1
        )
        // The limit of 1 keeps the result to at most one row. This is also the lookup that
        // updateOrAddNativeIcon relies on to choose between insert and update.
        return if (select.isEmpty()) null else select[0]
    }
}
