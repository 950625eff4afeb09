/*
 * Tracks a load status, a show status and a load timeout for each ad unit id, in companion maps
 * that every instance with the same unitId shares. Subclasses change the statuses through the
 * setters, call startTimeout when a load begins and cancelTimeout when it ends. If the scheduled
 * callback runs, onTimeout sets the load status to 2.
 */
package com.alrebex.core

import android.text.TextUtils
import com.alrebex.rcommonlib.tools.rqueue.TimeoutQueue
import java.util.concurrent.ConcurrentHashMap

abstract class AdUnitBase(private val unitId: String) {

    companion object {

        private val loadStatusMap = ConcurrentHashMap<String, Int>()
        private val showStatusMap = ConcurrentHashMap<String, Int>()
        private val timeoutQueueMap = ConcurrentHashMap<String, TimeoutQueue>()
    }

    /**
     * Seeds 0 only when the key is absent, so a second instance built for the same unit keeps the
     * status the first one set.
     */
    init {
        if (!TextUtils.isEmpty(unitId) && !loadStatusMap.containsKey(unitId)) {
            loadStatusMap[unitId] = 0
        }
        if (!TextUtils.isEmpty(unitId) && !showStatusMap.containsKey(unitId)) {
            showStatusMap[unitId] = 0
        }
    }

    protected fun setLoadStatus(value: Int) {
        loadStatusMap[unitId] = value
    }

    protected fun setShowStatus(value: Int) {
        showStatusMap[unitId] = value
    }

    protected fun getLoadStatus(): Int {
        // An empty unitId is never seeded, so it reports 2, the value onTimeout sets, instead of
        // reaching the non-null assertion.
        return if (TextUtils.isEmpty(unitId)) 2 else loadStatusMap[unitId]!!
    }

    protected fun getShowStatus(): Int {
        return if (TextUtils.isEmpty(unitId)) 2 else showStatusMap[unitId]!!
    }

    protected open fun onTimeout() {
        setLoadStatus(2)
    }

    protected fun startTimeout(timeoutMs: Long) {
        if (!TextUtils.isEmpty(unitId) && !timeoutQueueMap.containsKey(unitId)) {
            timeoutQueueMap[unitId] = TimeoutQueue.getQueue(unitId)
        }

        val timeoutQueue = timeoutQueueMap[unitId]!!
        timeoutQueue.cancel()
        timeoutQueue.timer().schedule(timeoutMs) { _, _ ->
            onTimeout()
        }
    }

    protected fun cancelTimeout() {
        if (!TextUtils.isEmpty(unitId) && !timeoutQueueMap.containsKey(unitId)) {
            timeoutQueueMap[unitId] = TimeoutQueue.getQueue(unitId)
        }

        timeoutQueueMap[unitId]?.let { queue ->
            queue.cancel()
            queue.clear()
        }
    }
}
