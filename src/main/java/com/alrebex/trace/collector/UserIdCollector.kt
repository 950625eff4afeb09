/*
 * Fills the USER_ID field, preferring a custom user id and falling back to a default one, both
 * read through UserIdUtils from the Context.
 */
package com.alrebex.trace.collector

import android.content.Context
import android.text.TextUtils
import com.alrebex.rcommonlib.utils.UserIdUtils
import com.alrebex.trace.ReportField
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData

/**
 * 获取用户信息
 */
class UserIdCollector : ReportCollector(ReportField.USER_ID) {

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        when (reportField) {
            // 获取用户Id
            ReportField.USER_ID -> {
                // A null or empty custom id, as judged by TextUtils.isEmpty, selects
                // getDefaultUserId instead. The default value is not checked and is written as
                // returned.
                val userId = if (!TextUtils.isEmpty(UserIdUtils.getCustomUserId(context))) {
                    UserIdUtils.getCustomUserId(context)
                } else {
                    UserIdUtils.getDefaultUserId(context)
                }
                target.put(ReportField.USER_ID, userId)
            }
            // 不支持的字段
            else -> {
                throw IllegalArgumentException()
            }
        }
    }
}
