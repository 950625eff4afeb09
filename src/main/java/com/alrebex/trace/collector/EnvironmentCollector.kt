package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import com.alrebex.rcommonlib.tools.NetworkUtils
import com.alrebex.rcommonlib.utils.DeviceUtils

/** Collects the screen's orientation, the network type, the language and the time zone. */
class EnvironmentCollector :
    ReportCollector(ReportField.DIRECTION, ReportField.NETWORK, ReportField.LANGUAGE, ReportField.TIMEZONE) {

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        target.put(
            reportField, when (reportField) {
                // 1 for portrait, 2 for landscape, as text.
                ReportField.DIRECTION -> DeviceUtils.getOrientation(context).toString()
                ReportField.NETWORK -> NetworkUtils.getNetworkType(context).toString()
                // The else branch below is TIMEZONE, the only field left.
                ReportField.LANGUAGE -> DeviceUtils.getLanguage()
                else -> DeviceUtils.getTimezone()
            }
        )
    }
}
