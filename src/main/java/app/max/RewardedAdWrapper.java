package app.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

import decoder.StringDecoder;

public class RewardedAdWrapper {
    private static final Map<String, RewardedAdWrapper> instances = new HashMap<>();
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;

    private RewardedAdWrapper(String adUnitId, Activity context) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, context);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError ex) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, ex);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) listener.onAdDisplayed(ad);
                AdRevenueReporter.reportAdRevenue(StringDecoder.b(new byte[]{}, ""), StringDecoder.b(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) listener.onAdHidden(ad);
                AdRevenueReporter.reportAdRevenue(StringDecoder.b(new byte[]{}, ""), StringDecoder.b(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) listener.onAdClicked(ad);
                AdRevenueReporter.reportAdRevenue(StringDecoder.b(new byte[]{}, ""), StringDecoder.b(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError ex) {
                if (listener != null) listener.onAdDisplayFailed(ad, ex);
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoCompleted(ad);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (listener != null) listener.onUserRewarded(ad, reward);
                AdRevenueReporter.reportAdRevenue(StringDecoder.b(new byte[]{}, ""), StringDecoder.b(new byte[]{}, ""), ad);
            }
        });
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdRevenueReporter.reportAdRevenue(StringDecoder.b(new byte[]{}, ""), StringDecoder.b(new byte[]{}, ""), ad);
            }
        });
    }

    public static RewardedAdWrapper getInstance(String adUnitId, Activity context) {
        RewardedAdWrapper instance = instances.get(adUnitId);
        if (instance != null) {
            return instance;
        } else {
            instance = new RewardedAdWrapper(adUnitId, context);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }
}
