/*
 * Callback contract the ad controllers use to report ad lifecycle events, each tagged with a
 * placement string.
 */
package com.appsflyer.ad;

public interface AdControllerListener {
    void onAdLoaded(String placement);

    void onAdLoadFailed(String placement);

    void onAdClicked(String placement);

    void onAdHidden(String placement);

    void onAdShow(String placement);

    void onAdRewarded(String placement);

}
