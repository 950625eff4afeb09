// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxRewardedAd): one per unit; see FullscreenAd. The
// reward is granted when the user closes the ad (the video has played), before it is hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String unitId) {
        super(unitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String unitId, Activity activity) {
        return INSTANCES.computeIfAbsent(unitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void closed(MaxAd ad) {
        MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
        if (rewarded != null) {
            rewarded.onRewardedVideoCompleted(ad);
            rewarded.onUserRewarded(ad, new MaxReward() { });
        }
        super.closed(ad);
    }
}
