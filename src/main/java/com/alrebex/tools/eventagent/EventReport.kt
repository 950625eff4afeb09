package com.alrebex.tools.eventagent

import android.text.TextUtils
import com.alrebex.track.EventTracker

/**
 * Null or empty ids are omitted from the event rather than sent as blank values; req_times and the
 * event name are always sent.
 */
fun trackEvent(
    eventName: String,
    unitId: String?,
    scenario: String?,
    offerId: String?,
    requestId: String?,
    unitIdHash: Int,
    extra: Any? = null
) {
    val connParams = mutableMapOf<String, Any>()
    if (!TextUtils.isEmpty(unitId)) {
        connParams["unit_id"] = unitId!!
    }
    if (!TextUtils.isEmpty(offerId)) {
        connParams["offer_id"] = offerId!!
    }
    if (!TextUtils.isEmpty(requestId)) {
        connParams["request_id"] = requestId!!
    }
    if (!TextUtils.isEmpty(scenario)) {
        connParams["tem_id"] = scenario!!
    }
    // extra is either a reason text or a map of further params (null values left out).
    if (extra is Map<*, *>) {
        extra.forEach { (key, value) -> if (value != null) connParams[key.toString()] = value }
    } else if (!TextUtils.isEmpty(extra?.toString())) {
        connParams["reason"] = extra.toString()
    }
    connParams["req_times"] = unitIdHash
    EventTracker.getInstance().track(eventName, connParams)
}
fun trackEventWithParams(
    eventName: String,
    unitId: String?,
    scenario: String?,
    offerId: String?,
    requestId: String?,
    unitIdHash: Int,
    params: Map<String, Any?>? = null
) {
    val connParams = mutableMapOf<String, Any?>()
    if (!TextUtils.isEmpty(unitId)) {
        connParams["unit_id"] = unitId!!
    }
    if (!TextUtils.isEmpty(offerId)) {
        connParams["offer_id"] = offerId!!
    }
    if (!TextUtils.isEmpty(requestId)) {
        connParams["request_id"] = requestId!!
    }
    if (!TextUtils.isEmpty(scenario)) {
        connParams["tem_id"] = scenario!!
    }

    connParams["req_times"] = unitIdHash

    // Caller params are copied last, so a key such as "unit_id" or "req_times" here overwrites the
    // value set above, including with null.
    params?.forEach {
        connParams[it.key] = it.value
    }
    EventTracker.getInstance().track(eventName, connParams)
}
