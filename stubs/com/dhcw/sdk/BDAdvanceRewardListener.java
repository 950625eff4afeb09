// Stand-in for the BD (dhcw) ad SDK's reward-video listener.
package com.dhcw.sdk;

public interface BDAdvanceRewardListener {
    void onAdClose();

    void onAdShow();

    void onAdClicked();

    void onAdLoad();

    void onAdFailed(int code, String msg);

    void onPlayCompleted();

    void onReward();

    void onDeeplinkCallback(boolean success);
}
