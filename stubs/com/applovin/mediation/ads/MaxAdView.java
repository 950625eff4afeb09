// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxAdView): a banner, one plain coloured strip with a word
// on it. A load is ready on the main thread's next turn; once on screen with auto-refresh on, the loaded ad is
// displayed and pays its revenue.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {

    private final String unitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    /**
     * Auto-refresh here only lets the loaded ad show, once per load; MAX, while it is on, also
     * loads a fresh banner on a timer.
     */
    private boolean autoRefresh = true;
    private boolean shown;

    public MaxAdView(String unitId, Activity activity) {
        super(activity);
        this.unitId = unitId;
        setBackgroundColor(0xFF1565C0);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setText("Banner ad");
        text.setTextColor(Color.WHITE);
        addView(text);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new StandInAd(unitId, MaxAdFormat.BANNER, null);
            shown = false;
            if (listener != null) listener.onAdLoaded(ad);
            display();
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        display();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        ad = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        if (ad == null || shown || !autoRefresh || !isAttachedToWindow()) return;
        shown = true;
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }
}
