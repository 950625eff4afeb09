package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.Entity

/**
 * Same fields as an interstitial offer, but kept in a table of its own.
 */
@Entity(tableName = "rx_offer_reward_video")
class OfferRewardVideo : OfferVideo()
