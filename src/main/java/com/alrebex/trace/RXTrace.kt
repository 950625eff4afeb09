package com.alrebex.trace

import android.content.Context
import android.util.Log
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.trace.builder.ReportBuilder
import com.alrebex.trace.config.CoreConfiguration
import com.alrebex.trace.data.CrashReportData
import com.alrebex.trace.file.CrashReportFile
import com.alrebex.trace.log.logErrorWithCause
import com.alrebex.trace.log.logWarningWithCause
import com.alrebex.trace.plugins.CollectorPluginLoader
import com.alrebex.trace.plugins.ReportSenderPluginLoader
import java.io.File

/**
 * The SDK's crash reporter. Once started, an uncaught exception on any thread is collected into a report, stored
 * as a file and sent by the configured senders; a report whose send fails stays stored and is sent at the next start.
 */
object RXTrace {

    const val LOG_TAG = "RXTrace"

    @JvmField
    var DEV_LOGGING = false

    /** The reporter's log: d = debug, w = warning, i = info, e = error. */
    object log {
        fun d(tag: String, msg: String) = Log.d(tag, msg)
        fun w(tag: String, msg: String, t: Throwable? = null) = Log.w(tag, msg, t)
        fun i(tag: String, msg: String) = Log.i(tag, msg)
        fun e(tag: String, msg: String, t: Throwable? = null) = Log.e(tag, msg, t)
    }

    private lateinit var context: Context
    private lateinit var config: CoreConfiguration
    private var installed = false

    /** Starts reporting (once per process) and sends the reports stored before, off the caller's thread. */
    @Synchronized
    fun init(context: Context, config: CoreConfiguration) {
        // A disabled config changes nothing, not even the stored context.
        if (!config.enabled) return
        this.context = context.applicationContext
        this.config = config
        // The handler is installed once per process; a later init only replaces context and
        // config, which report reads at crash time.
        if (!installed) {
            installed = true
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                report(thread, e)
                // Our report first, then the previous handler, so the app's or system's crash
                // handling still runs.
                previous?.uncaughtException(thread, e)
            }
        }
        // Reports left from earlier runs; listFiles is null while the folder does not exist yet.
        TaskRunner.execute { reportDir().listFiles()?.forEach { send(it) } }
    }

    private fun reportDir() = File(context.filesDir, "rx_trace")

    private fun report(thread: Thread, e: Throwable) {
        try {
            val builder = ReportBuilder(null, e, thread)
            val data = CrashReportData()
            CollectorPluginLoader().loadPlugins(config).forEach { it.collect(context, config, builder, data) }
            // The report id names the file, so a collector must have filled REPORT_ID before this
            // point.
            val file = File(reportDir().apply { mkdirs() }, "${data.getString(ReportField.REPORT_ID)}.json")
            CrashReportFile().writeCrashReport(data, file)
            // the crashing thread may be the main one, where no request may run: the report goes from its own thread
            Thread { send(file) }.apply { start(); join(10_000) }
        } catch (t: Throwable) {
            // Nothing may be thrown from here, or the previous handler would not run.
            logErrorWithCause(t) { "The crash report could not be made" }
        }
    }

    /** Sends a stored report through every sender; it is deleted once sent, and kept when a send fails. */
    private fun send(file: File) {
        try {
            val data = CrashReportFile().readCrashReport(file)
            ReportSenderPluginLoader().loadPlugins(config).forEach { it.create(context, config).send(context, data) }
            // Deleted only once every sender has succeeded; one failure keeps the file, and the
            // next start sends it through all senders again.
            file.delete()
        } catch (e: Exception) {
            logWarningWithCause(e) { "Crash report ${file.name} not sent; it is kept for the next start" }
        }
    }
}
