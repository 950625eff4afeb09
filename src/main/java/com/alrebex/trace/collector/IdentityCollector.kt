/*
 * Fills three identity fields of a crash report: a freshly generated random report id, plus the
 * app name and package name, which are read through AppUtils from the given Context.
 */
package com.alrebex.trace.collector

import android.content.Context
import com.alrebex.rcommonlib.utils.AppUtils
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import java.util.UUID

/**
 * 收集CrashReportEntity中REPORT_ID、APP_NAME、PACKAGE_NAME字段的值。
 */
class IdentityCollector :
    ReportCollector(ReportField.REPORT_ID, ReportField.APP_NAME, ReportField.PACKAGE_NAME) {

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        // Each call writes only the field asked for, so every REPORT_ID request makes a new UUID
        // and two calls give two different ids; any other field throws IllegalArgumentException.
        when (reportField) {
            // 收集报告Id字段，这里生成一个唯一Id标识
            ReportField.REPORT_ID -> target.put(ReportField.REPORT_ID, UUID.randomUUID().toString())

            // 收集应用名称
            ReportField.APP_NAME -> target.put(ReportField.APP_NAME, AppUtils.getAppName(context))

            // 收集包名
            ReportField.PACKAGE_NAME -> target.put(ReportField.PACKAGE_NAME, AppUtils.getPackageName(context))

            // 不支持的字段
            else -> throw IllegalArgumentException()
        }
    }
}
