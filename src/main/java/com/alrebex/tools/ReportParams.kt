/*
 * Builds flat key-value maps of device, app and SDK fields for reporting. buildBaseParams creates
 * a new HashMap on every call and reads each value afresh from SdkContext's context and the device
 * helpers; the other builders take that map and add ad-, unit- or message-specific keys on top. No
 * map is shared between calls.
 */
package com.alrebex.tools

import android.os.Build
import com.alrebex.Const
import com.alrebex.RXSDK
import com.alrebex.SdkContext

object ReportParams {

    /**
     * Overwrites the base bid_floor of 0 with the given floor, so bidFloor 0.5 is reported as 0.5,
     * and stores the caller's request count as req_times.
     */
    fun buildAdParams(type : Int, unitId: String, bidFloor: Double, userTimes : Int): Map<String, Any?> {
        return buildBaseParams().apply {
            put("ad_type", type)
            put("unit_id", unitId)
            put("bid_floor", bidFloor)
            put("req_times", userTimes)
        }
    }

    fun buildUnitParams(unitId: String): Map<String, Any?> {
        val param = buildBaseParams()
        param["unit_id"] = unitId
        return param
    }

    fun buildMessageParams(message: String): Map<String, Any?> {
        val param = buildBaseParams()
        param["message"] = message
        // The message map still carries a unit_id key, set to an empty value.
        param["unit_id"] = ""
        return param
    }

    /**
     * Returned as a mutable map so the other builders can add or replace keys.
     */
    fun buildBaseParams(): MutableMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("system", 1)
            put("os_v", com.alrebex.rcommonlib.utils.DeviceUtils.getOsVersion())
            put("app_pname", com.alrebex.rcommonlib.utils.AppUtils.getPackageName(SdkContext.getInstance().context))
            put("app_vn", com.alrebex.rcommonlib.utils.DeviceUtils.getVersionName(SdkContext.getInstance().context))
            put("app_vc", com.alrebex.rcommonlib.utils.DeviceUtils.getVersionCode(SdkContext.getInstance().context))
            put("direction", com.alrebex.rcommonlib.utils.DeviceUtils.getOrientation(SdkContext.getInstance().context))
            put("brand", com.alrebex.rcommonlib.utils.DeviceUtils.getBrand())
            put("model", com.alrebex.rcommonlib.utils.DeviceUtils.getModel())
            put("adid", com.alrebex.rcommonlib.utils.DeviceUtils.getAdvertisingId(SdkContext.getInstance().context))
            put("mnc", com.alrebex.rcommonlib.utils.DeviceUtils.getMnc(SdkContext.getInstance().context))
            put("mcc", com.alrebex.rcommonlib.utils.DeviceUtils.getMcc(SdkContext.getInstance().context))
            put("network", com.alrebex.rcommonlib.tools.NetworkUtils.getNetworkType(SdkContext.getInstance().context))
            put("language", com.alrebex.rcommonlib.utils.DeviceUtils.getLanguage())
            put("timezone", com.alrebex.rcommonlib.utils.DeviceUtils.getTimezone())
            put("ua", Const.Device.userAgent)
            put("sdkversion", 2107)
            put("screen_size", com.alrebex.rcommonlib.utils.DeviceUtils.getScreenSize(SdkContext.getInstance().context))
            put("ma", com.alrebex.rcommonlib.utils.DeviceUtils.getMa(SdkContext.getInstance().context))
            put("mb", com.alrebex.rcommonlib.utils.DeviceUtils.getMb(SdkContext.getInstance().context))
            put("mc", com.alrebex.rcommonlib.utils.DeviceUtils.getMc(SdkContext.getInstance().context))
            put("app_bundle_name", com.alrebex.rcommonlib.utils.AppUtils.getBundleName(SdkContext.getInstance().context))
            put("device_vendor", Build.MANUFACTURER)
            put("ifa", "")
            // Stays 0 for unit and message reports; only buildAdParams replaces it.
            put("bid_floor", 0)
            put("appid", RXSDK.appID)
        }
    }
}
