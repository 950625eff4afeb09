/*
 * Builds the parameter map for one analytics event and passes it to the shared EventTracker
 * instance. Both functions add the unit, offer, request and template ids only when they are
 * non-empty, and always record req_times. They differ only in how the caller's extra data is
 * merged.
 */
package com.alrebex.tools.eventagent

import android.text.TextUtils
import com.alrebex.track.EventTracker

fun trackEvent(
    eventName: String,
    unitId: String?,
    temId: String?,
    offerId: String?,
    requestId: String?,
    reqTimes: Int,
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
    if (!TextUtils.isEmpty(temId)) {
        connParams["tem_id"] = temId!!
    }
    // extra is either a reason text or a map of further params (null values left out).
    if (extra is Map<*, *>) {
        extra.forEach { (key, value) -> if (value != null) connParams[key.toString()] = value }
    } else if (!TextUtils.isEmpty(extra?.toString())) {
        connParams["reason"] = extra.toString()
    }
    // Written after the extra data, so an extra map cannot change req_times, though it can
    // overwrite the id keys above.
    connParams["req_times"] = reqTimes
    EventTracker.getInstance().track(eventName, connParams)
}
fun trackEventWithParams(
    eventName: String,
    unitId: String?,
    temId: String?,
    offerId: String?,
    requestId: String?,
    reqTimes: Int,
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
    if (!TextUtils.isEmpty(temId)) {
        connParams["tem_id"] = temId!!
    }

    connParams["req_times"] = reqTimes

    // Merged last, so these entries win over every key set above, req_times included, and null
    // values are kept rather than dropped.
    params?.forEach {
        connParams[it.key] = it.value
    }
    EventTracker.getInstance().track(eventName, connParams)
}
