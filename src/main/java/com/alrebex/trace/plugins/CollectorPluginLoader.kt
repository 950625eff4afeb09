/*
 * Builds the collector list for a report by joining the collectors supplied in the configuration
 * with the built-in collectors that report themselves enabled for that configuration. The
 * built-ins are created once per loader, on the first loadPlugins call, and reused on later calls.
 * Each enabled check is logged when dev logging is on.
 */
package com.alrebex.trace.plugins

import com.alrebex.trace.RXTrace
import com.alrebex.trace.collector.ApplicationCollector
import com.alrebex.trace.collector.Collector
import com.alrebex.trace.collector.CrashCollector
import com.alrebex.trace.collector.DeviceCollector
import com.alrebex.trace.collector.EnvironmentCollector
import com.alrebex.trace.collector.IdentityCollector
import com.alrebex.trace.collector.RuntimeCollector
import com.alrebex.trace.collector.StackTraceCollector
import com.alrebex.trace.collector.ThreadDetailsCollector
import com.alrebex.trace.collector.UserIdCollector
import com.alrebex.trace.config.CoreConfiguration

/**
 * CollectorPlugins
 *   采集器加载器
 */
class CollectorPluginLoader : PluginLoader<Collector> {
    /** Built-in collectors, created lazily on first use.
     */
    private val internalCollector: List<Collector> by lazy {
        listOf(
            CrashCollector(),
            StackTraceCollector(),
            EnvironmentCollector(),
            DeviceCollector(),
            UserIdCollector(),
            ApplicationCollector(),
            RuntimeCollector(),
            IdentityCollector(),
            ThreadDetailsCollector()
        )
    }

    /**
     *  扩展自定义的采集器
     * @param config CoreConfiguration
     * @return List<Collector>
     */
    override fun loadPlugins(config: CoreConfiguration): List<Collector> {
        // Configured collectors come first, then enabled built-ins. distinct() drops repeats by
        // equals and keeps the first, so a configured instance equal to a built-in one wins. Only
        // the built-ins go through the enabled check.
        return (config.collectors + internalCollector.filterCollectors { it.enabled(config) }).distinct()
    }

    /**
     * Returns a new mutable list of the elements that pass predicate, in their original order; an
     * empty receiver gives an empty list.
     */
    private fun List<Collector>.filterCollectors(predicate: (Collector) -> Boolean): List<Collector> {
        return this.filterTo(mutableListOf()) {
            if (predicate(it)) {
                if (RXTrace.DEV_LOGGING)
                    RXTrace.log.d(
                        RXTrace.LOG_TAG,
                        "Loaded collector ${it::class.java.simpleName} of type ${it.javaClass.name}"
                    )
                true
            } else {
                if (RXTrace.DEV_LOGGING)
                    RXTrace.log.d(
                        RXTrace.LOG_TAG,
                        "Ignoring disabled collector ${it::class.java.simpleName} of type ${it.javaClass.name}"
                    )
                false
            }
        }
    }
}
