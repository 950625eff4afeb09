package com.fenreria.sdk.interactive;

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreriaAd;

/**
 * InteractiveAdView calls onAdLoaded and onAdLoadFailure.
 */
public interface InteractiveAdListener {
    void onAdLoaded(FenreriaAd ad);

    void onAdLoadFailure(FenreriaAd ad, AdError error);

    void onAdImpression(FenreriaAd ad);

    void onAdClicked(FenreriaAd ad);

    void onAdClosed(FenreriaAd ad);

    void onError(FenreriaAd ad, AdError error);
}
