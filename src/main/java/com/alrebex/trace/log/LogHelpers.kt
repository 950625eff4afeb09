/*
 * Routes the library's messages to RXTrace.log at four levels, always with RXTrace.LOG_TAG as the
 * tag; being inline, each message lambda is expanded at its call site.
 */
package com.alrebex.trace.log

import com.alrebex.trace.RXTrace

/**
 * Only debug output is gated: when RXTrace.DEV_LOGGING is false the lambda never runs, so building
 * the message costs nothing, while the other helpers always build and log it.
 */
internal inline fun logDebug(messageGenerator: () -> String) {
    if (RXTrace.DEV_LOGGING) {
        RXTrace.log.d(RXTrace.LOG_TAG, messageGenerator())
    }
}

internal inline fun logErrorWithCause(throwable: Throwable, messageGenerator: () -> String) {
    RXTrace.log.e(RXTrace.LOG_TAG, messageGenerator(), throwable)
}

internal inline fun logInfo(messageGenerator: () -> String) {
    RXTrace.log.i(RXTrace.LOG_TAG, messageGenerator())
}

internal inline fun logError(messageGenerator: () -> String) {
    RXTrace.log.e(RXTrace.LOG_TAG, messageGenerator())
}

internal inline fun logWarningWithCause(throwable: Throwable, messageGenerator: () -> String) {
    RXTrace.log.w(RXTrace.LOG_TAG, messageGenerator(), throwable)
}

internal inline fun logWarning(messageGenerator: () -> String) {
    RXTrace.log.w(RXTrace.LOG_TAG, messageGenerator())
}
