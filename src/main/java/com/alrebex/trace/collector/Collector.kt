package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import com.alrebex.trace.plugins.Plugin

/** Fills fields of a crash report. */
interface Collector : Plugin {
    /**
     * Runs on the crashing thread, inside the uncaught exception handler.
     */
    fun collect(context: Context, config: CoreConfiguration, reportBuilder: ReportBuilder, target: CrashReportData)
}
