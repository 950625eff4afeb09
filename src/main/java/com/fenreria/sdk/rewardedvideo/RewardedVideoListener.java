package com.fenreria.sdk.rewardedvideo;

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreriaAd;

public interface RewardedVideoListener {
    void onRewardedAdClick(FenreriaAd ad);

    void onRewardedAdClosed(FenreriaAd ad);

    void onRewardedAdCompleted(FenreriaAd ad);

    /**
     * Load and show failures pass the ad along with its error.
     */
    void onRewardedAdLoadFailure(FenreriaAd ad, AdError error);

    void onRewardedAdLoadSuccess(FenreriaAd ad);

    void onRewardedAdShowError(FenreriaAd ad, AdError error);

    void onRewardedAdShowed(FenreriaAd ad);
}
