package com.alrebex.reward

import java.util.concurrent.ConcurrentHashMap

/** The loaded reward video of each unit, for the activity that plays it (it gets only the unit id). */
class StreamPlayer private constructor() {

    companion object {
        val instance = StreamPlayer()
    }

    private val ads = ConcurrentHashMap<String, RewardVideoAdImpl>()

    fun addToWaitingList(unitId: String, ad: RewardVideoAdImpl) {
        ads[unitId] = ad
    }

    fun removeFromParking(unitId: String) {
        ads.remove(unitId)
    }

    operator fun get(unitId: String): RewardVideoAdImpl? = ads[unitId]
}
