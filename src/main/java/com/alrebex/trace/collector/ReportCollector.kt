package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import com.alrebex.trace.log.logWarningWithCause

/** A collector of the given fields, one at a time; a field that can't be collected is left without a value. */
abstract class ReportCollector(private vararg val reportFields: ReportField) : Collector {

    /**
     * Called once for each field given to the constructor.
     */
    abstract fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    )

    /**
     * Each field is tried on its own: a failure leaves that field null and the rest are still
     * collected.
     */
    override fun collect(context: Context, config: CoreConfiguration, reportBuilder: ReportBuilder, target: CrashReportData) {
        for (field in reportFields) {
            try {
                collect(field, context, config, reportBuilder, target)
            } catch (e: Exception) {
                logWarningWithCause(e) { "Could not collect $field" }
                // An explicit null, so the key still appears in the report, as JSON null.
                target.put(field, null as String?)
            }
        }
    }
}
