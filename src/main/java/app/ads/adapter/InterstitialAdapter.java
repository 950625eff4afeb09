/*
 * Wraps AdManager's interstitial calls as an AdUnit. The constructor installs an interstitial
 * listener on AdManager that relays close, click, show and reward events to this unit's listener.
 * Every relay first copies the request id of the unit AdManager reports. show and isReady call
 * AdManager's interstitial methods.
 */
package app.ads.adapter;

import android.content.Context;

import core.AdListener;
import core.AdUnit;
import decoder.StringDecoder;
import mediation.AdManager;

public class InterstitialAdapter extends AdUnit {


    public InterstitialAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
        // The decoded id is replaced by the first callback's request id.
        setRequestId(StringDecoder.decode(new byte[]{}, ""));
        AdManager.setInterstitialListener(new AdListener() {
            @Override
            public void onAdClosed(AdUnit mediationInterstitialAd) {
                // Copying the id before notifying means listener code reading this adapter's
                // request id gets the id of the ad that closed.
                setRequestId(mediationInterstitialAd.getRequestId());
                if (getAdListener() != null) {
                    getAdListener().onAdClosed(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClicked(AdUnit mediationInterstitialAd) {
                setRequestId(mediationInterstitialAd.getRequestId());
                if (getAdListener() != null) {
                    getAdListener().onAdClicked(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdShown(AdUnit mediationInterstitialAd) {
                setRequestId(mediationInterstitialAd.getRequestId());
                // markShown comes after the id copy and before the listener call, matching the
                // order used for the other events.
                markShown();
                if (getAdListener() != null) {
                    getAdListener().onAdShown(InterstitialAdapter.this);
                }
            }


            @Override
            public void onAdRewarded(AdUnit mediationInterstitialAd) {
                // Reward events on the interstitial path are forwarded too, with the same id copy
                // first.
                setRequestId(mediationInterstitialAd.getRequestId());
                if (getAdListener() != null) {
                    getAdListener().onAdRewarded(InterstitialAdapter.this);
                }
            }

        });
    }


    @Override
    public void show(String adUnitId) {
        // The unit id is stored on this adapter, then AdManager is asked to show that unit.
        setAdUnitId(adUnitId);
        AdManager.showInterstitial(adUnitId);
    }

    @Override
    public boolean isReady() {
        return AdManager.isInterstitialReady("");
    }
}
