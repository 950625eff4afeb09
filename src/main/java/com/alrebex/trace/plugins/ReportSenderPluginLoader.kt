/*
 * Creates the report sender factories named in the configuration by reflection and joins them with
 * the enabled built-in factories. The built-in list is empty, so the result is the configured
 * factories with duplicates removed.
 */
package com.alrebex.trace.plugins

import com.alrebex.trace.RXTrace
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.sender.ReportSenderFactory

/**
 *
 * ReportSender 加载器，可通过配置添加自定义的实现类
 */
class ReportSenderPluginLoader : PluginLoader<ReportSenderFactory> {

    /**
     * Built-in report sender factories.
     */
    private val internalReportSender = listOf<ReportSenderFactory>()

    override fun loadPlugins(config: CoreConfiguration): List<ReportSenderFactory> {
        // Each name must be a class with an accessible no-arg constructor whose instance is a
        // ReportSenderFactory; otherwise forName, newInstance or the cast throws and loading
        // fails. These factories skip the enabled check.
        val userPlugins = config.reportSenderFactoryClasses
            .map { Class.forName(it).newInstance() as ReportSenderFactory }
        return (userPlugins + internalReportSender.filterReportSenders { it.enabled(config) }).distinct()
    }

    private fun List<ReportSenderFactory>.filterReportSenders(predicate: (ReportSenderFactory) -> Boolean): List<ReportSenderFactory> {
        return this.filterTo(mutableListOf()) {
            if (predicate(it)) {
                if (RXTrace.DEV_LOGGING)
                    RXTrace.log.d(
                        RXTrace.LOG_TAG,
                        "Loaded reportSender ${it::class.java.simpleName} of type ${it.javaClass.name}"
                    )
                true
            } else {
                if (RXTrace.DEV_LOGGING)
                    RXTrace.log.d(
                        RXTrace.LOG_TAG,
                        "Ignoring disabled reportSender ${it::class.java.simpleName} of type ${it.javaClass.name}"
                    )
                false
            }
        }
    }
}
