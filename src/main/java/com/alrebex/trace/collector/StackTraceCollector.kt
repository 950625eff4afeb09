/*
 * Turns the report builder's message and throwable into two report fields: the printed stack trace
 * text and a short hex hash used to tell stack traces apart. collect picks one of the two helpers
 * by field and throws for any other field. Both helpers accept a null throwable.
 */
package com.alrebex.trace.collector

import android.content.Context
import android.text.TextUtils
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import java.io.PrintWriter
import java.io.StringWriter

/**
 * 收集CrashReportEntity中STACK_TRACE、STACK_TRACE_HASH字段的值。
 */
class StackTraceCollector : ReportCollector(ReportField.STACK_TRACE, ReportField.STACK_TRACE_HASH) {


    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        when (reportField) {
            // 收集堆栈跟踪数据
            ReportField.STACK_TRACE -> target.put(
                ReportField.STACK_TRACE,
                formatStackTrace(reportBuilder.getMessage(), reportBuilder.getException())
            )

            // 收集堆栈hash值
            ReportField.STACK_TRACE_HASH -> target.put(
                ReportField.STACK_TRACE_HASH,
                hashStackTrace(reportBuilder.getException())
            )

            // 不支持的字段
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * 格式化堆栈跟踪信息
     *
     * @param msg 自定义堆栈信息Message
     * @param th 引发崩溃的异常对象
     * @return 返回格式化后的堆栈信息
     */
    fun formatStackTrace(msg: String?, th: Throwable?): String {
        // With a null throwable and a null or empty message, nothing is printed and the result is
        // an empty string.
        val writer = StringWriter()
        // Closing the PrintWriter through use flushes it, so writer holds all printed text before
        // toString. The message line comes first, then the printStackTrace output, which also
        // lists the cause chain.
        PrintWriter(writer).use { printWriter -> // 使用use确保PrintWriter能够被关闭
            // 如果有自定义Message，先写入Message
            if (msg != null && !TextUtils.isEmpty(msg)) {
                printWriter.println(msg)
            }
            // 将异常堆栈信息写入PrintWriter
            th?.printStackTrace(printWriter)
        }
        // 返回堆栈信息字符串
        return writer.toString()
    }

    /**
     * 计算堆栈信息的hash值，hash值可以作为堆栈信息的标识。
     *
     * @param th 引发崩溃的异常对象
     * @return 返回hash值
     */
    fun hashStackTrace(th: Throwable?): String {
        // Only class and method names are joined, outermost throwable first and then each cause.
        // Traces that differ only in line numbers or exception messages therefore get the same
        // hash. The 32-bit hashCode is shown as unsigned hex of at most eight digits, so a
        // negative hash becomes its two's-complement form.
        val sb = StringBuilder()
        var throwable: Throwable? = th
        // 遍历所有异常
        while (throwable != null) {
            // 获取堆栈详细信息
            val stackTraceElements = throwable.stackTrace
            // 遍历堆栈详细信息
            for (e in stackTraceElements) {
                // 拼接堆栈详细信息的类名和方法名
                sb.append(e.className).append(e.methodName)
            }
            // 移动到下一个异常
            throwable = throwable.cause
        }
        // 返回堆栈详细信息拼接字符串后的hashCode
        return Integer.toHexString(sb.toString().hashCode())
    }


}
