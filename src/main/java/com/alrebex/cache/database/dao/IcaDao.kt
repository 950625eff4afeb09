/*
 * Wraps BaseDao's insert, update, delete and select for OfferICA rows keyed by offer_id, and adds
 * two queries on invalid_time. Each @Parameter names a filter column, and the matching lambda
 * supplies its value.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferICA
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class IcaDao(db: DatabaseHolder) : BaseDao(db) {

    fun addOfferIca(offerICA: OfferICA) {
        insert(offerICA)
    }

    fun updateOfferIcaByOfferId(
        offerICA: OfferICA,
        @Parameter(columnName = "offer_id") offerId: String = offerICA.offerId
    ){
        // offerId defaults to offerICA's own id, but a caller may pass another id to target a
        // different row.
        update(offerICA, { arrayOf(offerId) }, null)
    }

    fun deleteOfferIcaByOfferId(
        @Parameter(columnName = "offer_id") offerId: String
    ) {
        delete(OfferICA::class.java, { arrayOf(offerId) }, null)
    }

    fun getOfferIcaByOfferId(
        @Parameter(columnName = "offer_id") offerId: String
    ): OfferICA? {
        // With limit = 1, at most one row comes back, and an empty result maps to null.
        val list = select(
            OfferICA::class.java, { arrayOf(offerId) }, null, null,
            limit = 1
        )
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }

    fun getInvalidOfferIcaAll(
        @Parameter(columnName = "invalid_time") invalidCacheTime: Long = System.currentTimeMillis()
    ): List<OfferICA> {
        // The ">" operator keeps rows whose invalid_time is after the argument: with now = 1000, a
        // row at 1500 matches and one at 900 does not.
        return select(
            OfferICA::class.java, { arrayOf(invalidCacheTime) },
            { arrayOf(">") }, null, null
        )
    }

    /**
     * 获取所有去广告的推保
     */
    fun getRemoveAdsOffer(
        @Parameter(columnName = "invalid_time") invalidTime: Long = 0L
    ): List<OfferICA> {
        // With the default 0L, "!=" returns every row whose invalid_time is nonzero.
        return select(
            OfferICA::class.java, { arrayOf(invalidTime) },
            { arrayOf("!=") }, null, null
        )
    }

}
