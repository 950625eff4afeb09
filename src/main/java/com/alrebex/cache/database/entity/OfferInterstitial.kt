package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.Entity

/**
 * Same fields as a rewarded video offer, but kept in a table of its own.
 */
@Entity(tableName = "rx_offer_interstitial")
class OfferInterstitial : OfferVideo()
