package com.alrebex.interstitial

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper
import com.alrebex.rcommonlib.tools.TaskRunner

class SdkInterstitialLoader : RXSdkAdWrapper() {

    override fun loadInterstitial(unitId: String, bidFloor: Double, adListener: RXSdkAd.RXInterstitialAdListener) {
        // The load, with its cache lookups, runs off the caller's thread.
        TaskRunner.execute {
            InterstitialLoader(unitId, bidFloor, adListener).prepareLoad()
        }
    }
}
