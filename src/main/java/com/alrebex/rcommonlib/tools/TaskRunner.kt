package com.alrebex.rcommonlib.tools

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Runs the SDK's work off the caller's thread (execute, run) or on the main thread (runOnUiThread). */
object TaskRunner {

    /**
     * Daemon threads do not keep the process alive. The cached pool reuses idle threads and grows
     * as needed.
     */
    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "rx-task").apply { isDaemon = true } }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun execute(block: () -> Unit) {
        executor.execute(block)
    }

    /** A background task, like execute: a member, so that the stdlib's `run {}` is not picked. */
    fun run(block: () -> Unit) = execute(block)

    fun runOnUiThread(block: () -> Unit) {
        // On the main thread the block runs at once, before this call returns, rather than being
        // posted.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
