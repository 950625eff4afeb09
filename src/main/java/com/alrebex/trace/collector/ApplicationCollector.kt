package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import com.alrebex.rcommonlib.utils.DeviceUtils

/** Collects the app's version name and code. */
class ApplicationCollector : ReportCollector(ReportField.APP_VERSION_NAME, ReportField.APP_VERSION_CODE) {

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        // Only this collector's two fields arrive here, so anything but the version name is the
        // version code, written as text.
        target.put(
            reportField,
            if (reportField == ReportField.APP_VERSION_NAME) DeviceUtils.getVersionName(context)
            else DeviceUtils.getVersionCode(context).toString()
        )
    }
}
