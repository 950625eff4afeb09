package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class NativeDao(db: DatabaseHolder) : BaseDao(db) {


    /**
     * Adds a native offer to the database.
     *
     * The offer is always inserted; the offer ID and unit ID are not used to
     * look up an existing record.
     *
     * @param pOfferNative The offer data to be inserted.
     * @param offerId The identifier of the offer.
     * @param unitId The identifier of the unit.
     */
    fun updateOrAddNative(
        pOfferNative: OfferNative,
        @Parameter(columnName = "offer_id") offerId: String = pOfferNative.offerId,
        @Parameter(columnName = "unit_id") unitId: String = pOfferNative.unitId
    ) {
        // Plain insert with no prior lookup. Calling this twice for the same offer and unit can
        // leave two rows unless the table itself rejects or replaces duplicates. The offerId and
        // unitId parameters only feed the annotations.
        insert(pOfferNative)
    }

    /**
     * Deletes native offers from the database based on the provided unique ID.
     *
     * This function removes records from the database based on the specified criteria.
     *
     * @param pUniqueId The unique identifier of the offer.
     * @return `true` if at least one offer was deleted, `false` otherwise.
     */
    fun deleteNative(
        @Parameter(columnName = "unique_id") pUniqueId: String
    ): Boolean {
        // Only the unique_id argument is supplied, so every row matching that id is removed. A
        // count of zero gives false rather than an error.
        return delete(
            OfferNative::class.java,
            whereArgs = { arrayOf(pUniqueId) },
            whereClause = null
        ) > 0
    }

    /**
     * Retrieves all native offers from the database.
     *
     * This function returns a list of all native offer records.
     *
     * @return A list of all native offers.
     */
    fun getAllNative(): List<OfferNative> {
        // No filter, no order and no limit, so the result holds every stored native offer in
        // whatever order the database returns them.
        return select(
            OfferNative::class.java,
            null,
            whereClause = null,
            orderBy = null,
            null
        )
    }

    /**
     * Retrieves a list of native offers based on the provided unit ID.
     *
     * This function fetches offers from the database that match the specified unit ID,
     * newest cache time first.
     *
     * @param pUnitId The identifier of the unit whose native offers are being retrieved.
     * @return A list of native offers or null if no offers are found.
     */
    fun getNativeByUnitId(
        @Parameter(columnName = "unit_id") pUnitId: String
    ): List<OfferNative>? {
        // Rows are sorted by cache_time DESC, so the most recently cached offer for the unit comes
        // first in the list.
        val select =
            select(
                OfferNative::class.java,
                { arrayOf(pUnitId) },
                { arrayOf("=") },
                "cache_time DESC",
                null
            )
        // An empty result becomes null, which means callers never receive an empty list and must
        // check for null instead.
        return if (select.isEmpty()) null else select
    }

    /**
     * Retrieves a native offer from the database based on the provided offer ID and unit ID.
     *
     * This function fetches a single record from the database based on the specified criteria.
     *
     * @param pOfferId The identifier of the offer.
     * @param pUnitId The identifier of the unit.
     * @return The offer data if found, `null` otherwise.
     */
    fun getNativeOffer(
        @Parameter(columnName = "offer_id") pOfferId: String,
        @Parameter(columnName = "unit_id") pUnitId: String
    ): OfferNative? {
        // Both offer_id and unit_id must match. The limit of 1 means only one row is returned even
        // if duplicates exist from repeated inserts.
        val select = select(
            OfferNative::class.java,
            whereArgs = { arrayOf(pOfferId, pUnitId) },
            whereClause = null,
            orderBy = null,
            limit = 1
        )
        return if (select.isEmpty()) null else select[0]
    }
}
