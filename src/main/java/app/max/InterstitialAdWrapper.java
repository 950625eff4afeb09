package app.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import decoder.StringDecoder;

public class InterstitialAdWrapper {

    private MaxInterstitialAd interstitialAd;

    private MaxAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    public InterstitialAdWrapper(String adUnitId, Activity activity) {

        this.interstitialAd = new MaxInterstitialAd(adUnitId, activity);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed (final String adUnitId,
                                        final MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                if (adListener != null) {
                    adListener.onAdDisplayed(maxAd);
                }
                AdRevenueReporter.reportAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        maxAd);
            }

            @Override
            public void onAdDisplayFailed (final MaxAd maxAd,
                                           final MaxError error) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(maxAd, error);
                }
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {

                if (adListener != null) {
                    adListener.onAdClicked(maxAd);
                }
                AdRevenueReporter.reportAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        maxAd);
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {

                if (adListener != null) {
                    adListener.onAdHidden(maxAd);
                }
                AdRevenueReporter.reportAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        maxAd);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdRevenueReporter.reportAdRevenue(
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""),
                        ad);
            }
        });



    }

    public void show() {
        this.interstitialAd.showAd();
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void load() {
        interstitialAd.loadAd();
    }

    public void showWithPlacement(String placementId) {
        interstitialAd.showAd(placementId);
    }

    public void setAdListener(MaxAdListener maxAdListener) {
        this.adListener = maxAdListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }
}
