package com.alrebex.trace.sender

import android.content.Context
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.plugins.Plugin

/** Makes a report sender; configured by class name (CoreConfigurationBuilder.addReportSender). */
interface ReportSenderFactory : Plugin {
    /**
     * Called anew for each report sent.
     */
    fun create(context: Context, config: CoreConfiguration): ReportSender
}
