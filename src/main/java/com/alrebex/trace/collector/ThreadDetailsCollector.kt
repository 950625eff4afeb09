/*
 * Records the crashing thread, taken from the report builder, as a JSON object in the
 * THREAD_DETAILS field. The object holds the thread's id, name and priority, and its group name
 * when one exists. collect ignores the reportField argument and always writes THREAD_DETAILS.
 */
package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import org.json.JSONObject

/**
 * 收集CrashReportEntity中THREAD_DETAILS字段的值，即崩溃时的线程信息
 */
class ThreadDetailsCollector : ReportCollector(ReportField.THREAD_DETAILS) {
    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        // 从ReportBuilder中获取崩溃时的线程
        val thread = reportBuilder.getThread()
        // 如果thread不为null
        if (thread != null) {
            // 创建一个JSONObject，并把线程id、name、priority放入JSONObject
            val json = JSONObject()
            // Keys are the fixed strings id, name, priority and groupName. For example, a thread
            // with id 1 named main at priority 5 gives {"id":1,"name":"main","priority":5} plus
            // groupName when present.
            json.put("id", thread.id)
            json.put("name", thread.name)
            json.put("priority", thread.priority)

            // 获取线程所在线程组，如果线程组不为null，也把线程组的名称放入JSONObject
            val threadGroup: ThreadGroup? = thread.threadGroup
            // threadGroup is null once a thread has terminated, so in that case the groupName key
            // is left out entirely.
            if (threadGroup != null) {
                json.put("groupName", threadGroup.name)
            }
            // 把JSONObject设置到reportData的THREAD_DETAILS字段里
            target.put(ReportField.THREAD_DETAILS, json)
        } else {
            // 如果thread为null，则将THREAD_DETAILS字段设为null
            target.put(ReportField.THREAD_DETAILS, null as String?)
        }
    }
}
