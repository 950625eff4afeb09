package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import com.alrebex.rcommonlib.utils.DeviceUtils

/** Collects the device's brand, model and screen size. */
class DeviceCollector : ReportCollector(ReportField.BRAND, ReportField.PHONE_MODEL, ReportField.DISPLAY) {

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        // The else branch is DISPLAY, the only other field this collector is given.
        target.put(
            reportField, when (reportField) {
                ReportField.BRAND -> DeviceUtils.getBrand()
                ReportField.PHONE_MODEL -> DeviceUtils.getModel()
                else -> DeviceUtils.getScreenSize(context)
            }
        )
    }
}
