package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import app.max.InterstitialAdWrapper;
import decoder.StringDecoder;

import java.util.Date;

public class d_2 {

    private static final d_2 instance;
    private static String logTag = StringDecoder.decode(new byte[]{}, "");
    public static String lastPlacement;
    private InterstitialAdWrapper interstitialAd;
    private long lastShownTime = 0;
    private g_2 listener = null;
    private String adUnitId = "";
    private int retryAttempt = 0;

    static {
        instance = new d_2();
        lastPlacement = "";
    }

    private d_2() {

    }

    public static d_2 getInstance() {
        return instance;
    }

    public d_2 loadAd(Activity activity) {
        createAndLoad(activity);
        return this;
    }


    public void markShownTime() {
        lastShownTime = new Date().getTime();
    }

    public boolean isReady(String placement) {
        if (interstitialAd == null) {
            return false;
        }
        if (interstitialAd.isReady()) {
            return true;
        }
        return false;
    }

    public void show(String placement) {
        if (isReady(placement)) {
            d_2.lastPlacement = placement;
            interstitialAd.showWithPlacement(placement);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public d_2 setAdUnitIdAndLoad(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        this.adUnitId = adUnitId;
        StringDecoder.decode(new byte[]{}, "");
        createAndLoad(h_2.getCurrentActivity());
        return this;
    }


    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.load();
            }
        }
    };


    private void resetRetry() {
        retryAttempt = 0;
    }

    // exponential backoff: 1s, 2s, 4s ... capped at 2^9 seconds
    private void scheduleRetry() {
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delay = (int) (Math.pow(2, retryAttempt) * 1000);

        h_2.getMainHandler().postDelayed(retryRunnable, delay);

        retryAttempt++;
    }

    public d_2 setListener(g_2 listener) {
        this.listener = listener;
        return this;
    }


    public d_2 setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    private void createAndLoad(Activity activity) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (activity != null && !activity.isFinishing()) {
            interstitialAd = new InterstitialAdWrapper(adUnitId, activity);
            interstitialAd.setAdListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {


                    if (listener != null) {
                        listener.onAdLoaded(lastPlacement);
                    }
                    resetRetry();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    if (listener != null) {
                        listener.onAdLoadFailed(lastPlacement);
                    }

                    scheduleRetry();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    scheduleRetry();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                    if (listener != null) {
                        listener.onAdShow(lastPlacement);
                    }

                    markShownTime();

                    resetRetry();

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (listener != null) {
                        listener.onAdClicked(lastPlacement);
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {

                    resetRetry();

                    if (interstitialAd != null) {
                        interstitialAd.load();
                    }

                    if (listener != null) {
                        listener.onAdHidden(lastPlacement);
                    }

                    markShownTime();

                }
            });
            interstitialAd.load();
            return;
        }

        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
    }


}
