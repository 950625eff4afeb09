// Stand-in for the BD (dhcw) ad SDK's interaction ad: it loads at once; shown, it opens and is closed by the user.
package com.dhcw.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BDAdvanceInteractionAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private BDAdvanceInteractionListener listener;

    public BDAdvanceInteractionAd(Activity activity, String posId) {
    }

    public void setBdAdvanceInteractionListener(BDAdvanceInteractionListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> listener.onAdSuccess());
    }

    public void showAd() {
        main.post(() -> {
            listener.onAdShow();
            listener.onAdClose();
        });
    }
}
