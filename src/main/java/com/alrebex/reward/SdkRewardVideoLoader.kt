package com.alrebex.reward

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper
import com.alrebex.rcommonlib.tools.TaskRunner

class SdkRewardVideoLoader : RXSdkAdWrapper() {

    override fun loadRewardVideo(unitId: String, bidFloor: Double, adListener: RXSdkAd.RXRewardVideoAdListener) {
        // prepareLoad runs on TaskRunner, so this call returns at once.
        TaskRunner.execute {
            RewardVideoLoader(unitId, bidFloor, adListener).prepareLoad()
        }
    }
}
