/*
 * Starts a flow icon ad load for a unit id: loadFlowIcon hands a task to TaskRunner.execute, and
 * that task starts a FlowIconLoader whose callbacks reach the caller's listener through
 * FlowIconListenerWrapper.
 */
package com.alrebex.flowicon

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper
import com.alrebex.rcommonlib.tools.TaskRunner

class SdkFlowIconLoader : RXSdkAdWrapper() {

    /**
     * Returns without a result; the outcome arrives only through adListener.
     */
    override fun loadFlowIcon(
        unitId: String,
        adListener: RXSdkAd.RXFlowIconAdListener
    ) {
        TaskRunner.execute {
            loadFlowIconAd(unitId, adListener)
        }
    }

    companion object {

        private fun loadFlowIconAd(
            unitId: String,
            adListener: RXSdkAd.RXFlowIconAdListener
        ) {
            // Each request builds a fresh FlowIconLoader with 0.0 and the wrapped listener.
            FlowIconLoader(
                unitId, 0.0,
                FlowIconListenerWrapper(adListener)
            ).start()
        }
    }

}
