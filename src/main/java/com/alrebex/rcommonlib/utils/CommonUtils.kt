/*
 * Checks for the main thread by comparing Loopers, provides Boolean helpers that run a block on a
 * condition, and filters nulls out of a collection.
 */
package com.alrebex.rcommonlib.utils

import android.os.Looper

// 线程相关
fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
fun isNotMainThread(): Boolean = !isMainThread()
fun Boolean.runIfFalse(blockFalse: () -> Unit) = also { if (!it) blockFalse() }
fun Boolean.runIfTrue(blockTrue: () -> Unit) = also { if (it) blockTrue() }

fun <T> filterNotNull(other: Collection<T>): List<T> {
    // Presized to the input size, since the result is never larger.
    return other.mapNotNullTo(ArrayList<T>(other.size)) { it }
}
