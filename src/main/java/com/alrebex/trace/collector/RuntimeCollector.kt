package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import com.alrebex.Const
import com.alrebex.RXSDK
import com.alrebex.tools.trace.CrashDataMapper
import org.json.JSONObject

/** Collects the web view's user agent and, as CUSTOM_DATA, the SDK's version and app id. */
class RuntimeCollector : ReportCollector(ReportField.USER_AGENT, ReportField.CUSTOM_DATA) {

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        if (reportField == ReportField.USER_AGENT) {
            target.put(reportField, Const.Device.userAgent)
        } else {
            // CUSTOM_DATA is a nested JSON object, not a string.
            target.put(
                reportField,
                JSONObject().put(CrashDataMapper.RXSDK_VERSION, "2107").put(CrashDataMapper.RXSDK_APPID, RXSDK.appID)
            )
        }
    }
}
