// Stand-in for the BD (dhcw) ad SDK's reward video: it loads at once; shown, it plays through, rewards and closes.
package com.dhcw.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BDAdvanceRewardAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private BDAdvanceRewardListener listener;

    public BDAdvanceRewardAd(Activity activity, String posId) {
    }

    public void setBdAdvanceRewardListener(BDAdvanceRewardListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> listener.onAdLoad());
    }

    public void showAd() {
        main.post(() -> {
            listener.onAdShow();
            listener.onPlayCompleted();
            listener.onReward();
            listener.onAdClose();
        });
    }
}
