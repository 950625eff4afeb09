/*
 * Loads native icon ads for the SDK wrapper. Each request builds a new NativeIconLoader inside a
 * TaskRunner task.
 */
package com.alrebex.nativeicon

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper
import com.alrebex.rcommonlib.tools.TaskRunner

class SdkNativeIconLoader : RXSdkAdWrapper() {

    private fun loadInBackground(unitId: String, adListener: RXSdkAd.RXNativeIconAdListener) {
        NativeIconLoader(unitId, 0.0, adListener).prepareLoad()
    }

    override fun loadNativeIcon(unitId: String, adListener: RXSdkAd.RXNativeIconAdListener) {
        // The loader is created and prepared inside the TaskRunner task, not directly in the
        // calling method.
        TaskRunner.run {
            loadInBackground(unitId, adListener)
        }
    }
}
