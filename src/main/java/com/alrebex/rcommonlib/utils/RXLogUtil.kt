/*
 * Writes to android.util.Log under a fixed tag plus an optional suffix. Debug messages are written
 * only in debug builds, and long ones are split into chunks; error messages are always written
 * whole.
 */
package com.alrebex.rcommonlib.utils

import android.util.Log

object RXLogUtil {

    private const val TAG = "Roulax_SDK"

    /**
     * 打印调试日志
     * @param msg 要打印的消息
     * @param tag 可选的日志标签后缀，默认为空字符串
     */
    fun d(msg:Any?, tag: String = "") {
        val logTag = TAG + tag
        // A null msg is logged as the text "null".
        val logMessage = msg.toString()
        if (com.alrebex.BuildConfig.DEBUG){

            // Messages over 4096 characters are logged in pieces of 3072 characters, e.g. a
            // 7000-character message logs 3072, 3072 and then 856.
            if (logMessage.length > 4 * 1024) {
                val segmentSize = 3 * 1024
                var startIndex = 0
                while (startIndex < logMessage.length) {
                    val endIndex = minOf(startIndex + segmentSize, logMessage.length)
                    Log.d(logTag, logMessage.substring(startIndex, endIndex))
                    startIndex = endIndex
                }
            } else {
                Log.d(logTag, logMessage)
            }

        }
    }

    /**
     * 打印错误日志
     * @param msg 要打印的消息
     * @param tag 可选的日志标签后缀，默认为空字符串
     */
    fun e(msg:Any?, tag: String = "") {
        val logTag = TAG + tag
        val logMessage = msg.toString()
        Log.e(logTag, logMessage)
    }
}
