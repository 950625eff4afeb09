package com.alrebex.interstitial

import java.util.concurrent.ConcurrentHashMap

/** The loaded interstitial of each unit, for the activity that shows it (it gets only the unit id). */
internal object InterstitialRegistry {

    private val ads = ConcurrentHashMap<String, InterstitialAdImpl>()

    fun register(unitId: String, ad: InterstitialAdImpl) {
        // One ad per unit. A later load's ad replaces the earlier one.
        ads[unitId] = ad
    }

    fun unregister(unitId: String) {
        ads.remove(unitId)
    }

    operator fun get(unitId: String): InterstitialAdImpl? = ads[unitId]
}
