package com.alrebex.trace.sender

import android.content.Context
import android.os.Bundle
import com.alrebex.trace.data.CrashReportData

/** Sends a crash report; a send that fails throws. */
interface ReportSender {

    /**
     * The default does nothing and throws nothing, which RXTrace counts as sent.
     */
    fun send(context: Context, errorContent: CrashReportData) {}

    fun send(context: Context, errorContent: CrashReportData, bundle: Bundle) {
        send(context, errorContent)
    }
}
