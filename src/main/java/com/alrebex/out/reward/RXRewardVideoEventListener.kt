package com.alrebex.out.reward

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

/** What a shown rewarded video reports. */
interface RXRewardVideoEventListener {
    fun onAdShow(adInfo: RXAdInfo)
    fun onAdShowFail(adInfo: RXAdInfo, error: RXError)
    fun onAdClick(adInfo: RXAdInfo)
    fun onAdClose(adInfo: RXAdInfo)
    /**
     * A separate callback from onAdClose, so a close does not imply a reward.
     */
    fun onRewarded(adInfo: RXAdInfo)
}
