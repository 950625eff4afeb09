package com.alrebex.reward

import java.util.concurrent.ConcurrentHashMap

/** The loaded reward video of each unit, for the activity that plays it (it gets only the unit id). */
class RewardVideoRegistry private constructor() {

    companion object {
        val instance = RewardVideoRegistry()
    }

    /**
     * Keyed by unit id; a second register for the same unit replaces the first ad.
     */
    private val ads = ConcurrentHashMap<String, RewardVideoAdImpl>()

    fun register(unitId: String, ad: RewardVideoAdImpl) {
        ads[unitId] = ad
    }

    fun unregister(unitId: String) {
        ads.remove(unitId)
    }

    /**
     * null when no ad is registered for the unit.
     */
    operator fun get(unitId: String): RewardVideoAdImpl? = ads[unitId]
}
