package com.alrebex.splash

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper
import com.alrebex.rcommonlib.tools.TaskRunner

class SdkSplashLoader : RXSdkAdWrapper() {

    private fun requestSplash(
        unitId: String,
        timeout: Int,
        bidFloor: Double,
        adListener: RXSdkAd.RXSplashAdListener
    ) {
        val splashAd = SplashAd(
            unitId,
            timeout,
            bidFloor,
            SplashListenerWrapper(adListener)
        )
        splashAd.prepareLoad()
    }

    override fun loadSplash(
        unitId: String,
        timeout: Int,
        bidFloor: Double,
        adListener: RXSdkAd.RXSplashAdListener
    ) {
        // Both loadSplash overloads reach this point, so the SplashAd is built and prepareLoad
        // starts on a TaskRunner task, not on the caller's thread.
        TaskRunner.execute {
            requestSplash(unitId, timeout, bidFloor, adListener)
        }
    }

    override fun loadSplash(
        unitId: String,
        timeout: Int,
        adListener: RXSdkAd.RXSplashAdListener
    ) {
        // A bid floor of 0.0 is used when none is given.
        loadSplash(unitId, timeout, 0.0, adListener)
    }
}
