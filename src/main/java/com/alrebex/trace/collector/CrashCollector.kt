package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Collects USER_CRASH_DATE: when the crash was reported. */
class CrashCollector : ReportCollector(ReportField.USER_CRASH_DATE) {

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        // Locale.US keeps the digits in ASCII whatever the device language; Z adds the offset as
        // +hhmm.
        target.put(reportField, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date()))
    }
}
