package com.alrebex.trace.builder

/** What a report is made from: an optional message, the exception and the thread it was thrown on. */
class ReportBuilder(private val message: String?, private val exception: Throwable?, private val thread: Thread?) {

    /**
     * null for crashes from the uncaught exception handler.
     */
    fun getMessage(): String? = message

    fun getException(): Throwable? = exception

    fun getThread(): Thread? = thread
}
