/*
 * Maps a collected crash report into the flat key/value form used by the report upload.
 * buildReportParams fills device, app and locale fields mostly from the report's own fields. It
 * reads the SDK version and app id from the report's custom data JSON and leaves several keys as
 * empty strings. buildReportParamsWithMessage adds the serialized crash payload and an empty
 * unit_id on top of that map.
 */
package com.alrebex.tools.trace

import android.content.Context
import android.os.Build
import com.alrebex.trace.ReportField
import com.alrebex.trace.data.CrashReportData
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

object CrashDataMapper {
    /**
     * These are keys looked up inside the report's custom data JSON, not report field names.
     */
    const val RXSDK_VERSION = "RXSDK_VERSION"
    const val RXSDK_APPID = "RXSDK_APPID"

    fun buildReportParamsWithMessage(
        context: Context,
        crashReportData: CrashReportData,
        message: String
    ): Map<String, Any?> {
        val params = buildReportParams(context, crashReportData)
        params["message"] = message
        params["unit_id"] = ""
        return params
    }

    /**
     * Build basic key value map for report API
     */
    fun buildReportParams(context: Context, crashReportData: CrashReportData): MutableMap<String, Any?> {
        // A fresh map is built on each call, so the caller may add keys to it.
        val param = HashMap<String, Any?>()
        param["system"] = "1"
        // The OS version, package name and manufacturer come from the running process at mapping
        // time, not from the stored report.
        param["os_v"] = Build.VERSION.RELEASE
        param["app_pname"] = context.packageName
        param["app_vn"] = crashReportData.getString(ReportField.APP_VERSION_NAME)
        param["app_vc"] = crashReportData.getString(ReportField.APP_VERSION_CODE)
        param["direction"] = crashReportData.getString(ReportField.DIRECTION)
        param["brand"] = crashReportData.getString(ReportField.BRAND)
        param["model"] = crashReportData.getString(ReportField.PHONE_MODEL)
        param["adid"] = crashReportData.getString(ReportField.USER_ID)
        param["mnc"] = ""
        param["mcc"] = ""
        // Network type
        param["network"] = crashReportData.getString(ReportField.NETWORK)
        // Language
        param["language"] = crashReportData.getString(ReportField.LANGUAGE)
        // Timezone
        param["timezone"] = crashReportData.getString(ReportField.TIMEZONE)
        // ua
        param["ua"] = crashReportData.getString(ReportField.USER_AGENT)
        // sdkversion
        param["sdkversion"] = readCustomField(RXSDK_VERSION, crashReportData)
        param["screen_size"] = crashReportData.getString(ReportField.DISPLAY)
        param["ma"] = ""
        param["mb"] = ""
        param["mc"] = ""
        param["app_bundle_name"] = crashReportData.getString(ReportField.APP_NAME)
        //设备供应商（厂商）
        param["device_vendor"] = Build.MANUFACTURER
        //广告标识IFA
        param["ifa"] = ""
        param["appid"] = readCustomField(RXSDK_APPID, crashReportData)
        return param
    }

    private fun readCustomField(key: String, crashReportData: CrashReportData): String {
        var callbackValue = ""
        try {
            // Custom data that is not a JSON object makes the constructor throw, which leaves the
            // empty default. A missing key also yields empty, through optString.
            val customData = crashReportData.get(ReportField.CUSTOM_DATA.toString()).toString()
            callbackValue = JSONObject(customData).optString(key)
        } catch (e: JSONException) {
            // unparsable custom data yields an empty value
        }
        return callbackValue
    }
}
