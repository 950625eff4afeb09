package com.alrebex.out

import org.json.JSONObject

/** What the SDK tells the host about an ad: the unit it is for and, once an offer is known, its price. */
class RXAdInfo(val unitId: String) {

    /**
     * Zero until an offer's price is applied. It goes into adInfoString as it is.
     */
    var price: Double = 0.0

    /** The text handed on to the game's scripts: JSON with the unit id and the price. */
    val adInfoString: String
        get() = JSONObject().put("unit_id", unitId).put("price", price).toString()

    override fun toString(): String = adInfoString
}
