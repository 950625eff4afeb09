/*
 * Collects an enable flag, collectors, report sender factory class names and sender scheduler
 * factories into one CoreConfiguration through chained calls that each return the builder. Every
 * add skips an entry already in its list, and build returns the same instance the calls changed.
 */
package com.alrebex.trace.config

import com.alrebex.trace.collector.Collector
import com.alrebex.trace.scheduler.SenderSchedulerFactory
import com.alrebex.trace.sender.ReportSenderFactory

class CoreConfigurationBuilder {
    /**
     * Shared by every call and returned by build itself, so calls made after build still change
     * that result.
     */
    private val coreConfiguration: CoreConfiguration = CoreConfiguration()

    /**
     * 是否启用
     */
    fun enable(enable: Boolean = true): CoreConfigurationBuilder {
        coreConfiguration.enabled = enable
        return this
    }

    /**
     * 添加采集器
     * 支持同时添加多个
     */
    fun addCollector(collect: () -> Collector): CoreConfigurationBuilder {
        val collector = collect()
        // contains uses the collector's equals, so a new but equal instance is not added twice.
        if (!coreConfiguration.collectors.contains(collector)) {
            coreConfiguration.collectors.add(collector)
        }
        return this
    }

    /**
     * 添加上报方式
     * 支持同时添加多种
     */
    fun <T : ReportSenderFactory> addReportSender(reportSenderFactoryClazz: () -> Class<T>): CoreConfigurationBuilder {
        val factoryClass = reportSenderFactoryClazz()
        // Only the class name is stored, so adding the same class twice keeps one entry.
        if (!coreConfiguration.reportSenderFactoryClasses.contains(factoryClass.name)) {
            coreConfiguration.reportSenderFactoryClasses.add(factoryClass.name)
        }
        return this
    }

    /**
     * 添加发送调度程序工厂
     * 支持同时添加多种
     */
    fun addSenderScheduler(senderScheduler: () -> SenderSchedulerFactory): CoreConfigurationBuilder {
        val factory = senderScheduler()
        if (!coreConfiguration.senderSchedulerFactories.contains(factory)) {
            coreConfiguration.senderSchedulerFactories.add(factory)
        }
        return this
    }

    fun build(): CoreConfiguration {
        return coreConfiguration
    }
}
