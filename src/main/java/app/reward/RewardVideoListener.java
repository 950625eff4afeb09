/*
 * Callbacks for the app: success and failure report the result of a load request, and the rest
 * relay display events from a loaded ad.
 */
package app.reward;

import com.alrebex.RXError;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.reward.RXRewardVideoAd;

public interface RewardVideoListener {
    void failure(RXAdInfo adInfo, RXError error);
    void success(RXAdInfo adInfo, RXRewardVideoAd ad);
    void onAdClick(RXAdInfo adInfo);
    void onRewarded(RXAdInfo adInfo);
    void onAdShow(RXAdInfo adInfo);
    void onAdShowFail(RXAdInfo adInfo, RXError error);
    void onAdClose(RXAdInfo adInfo);
}
