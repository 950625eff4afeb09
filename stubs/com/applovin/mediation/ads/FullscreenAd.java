// Stand-in for AppLovin MAX: what its full-screen ads share. A load is ready on the main thread's next turn;
// a show lays a blank full-screen ad over the activity in front (standin.AdScreen) and pays its revenue; Close
// hides it.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

import standin.AdScreen;

abstract class FullscreenAd {

    private final String unitId;
    private final MaxAdFormat format;
    private boolean ready;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;

    FullscreenAd(String unitId, MaxAdFormat format) {
        this.unitId = unitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(new StandInAd(unitId, format, null));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        // A show that is not ready simply returns here, with no callback; MAX reports it to the
        // listener through onAdDisplayFailed.
        if (!ready || AdScreen.front() == null) return;
        ready = false;
        MaxAd ad = new StandInAd(unitId, format, placement);
        AdScreen.show(AdScreen.front(), format.getDisplayName() + " ad", () -> closed(ad));
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }

    void closed(MaxAd ad) {
        if (listener != null) listener.onAdHidden(ad);
    }
}
