package com.alrebex.trace.config

import com.alrebex.trace.collector.Collector
import com.alrebex.trace.scheduler.SenderSchedulerFactory

/** The crash reporter's settings, made by CoreConfigurationBuilder. */
class CoreConfiguration {

    /**
     * false by default, so RXTrace.init does nothing until this is set.
     */
    var enabled: Boolean = false

    /**
     * Every collector runs, in list order, on each crash report.
     */
    val collectors: MutableList<Collector> = mutableListOf()

    /** The class names of the report sender factories. */
    val reportSenderFactoryClasses: MutableList<String> = mutableListOf()

    val senderSchedulerFactories: MutableList<SenderSchedulerFactory> = mutableListOf()
}
