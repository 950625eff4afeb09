/*
 * Adapts the interstitial controller singleton to the AdSlot contract. The constructor registers a
 * controller listener that turns click, hide and show callbacks into events on this slot's own ad
 * listener. show and isReady pass straight through to the same singleton.
 */
package app.ads.adapter;

import android.content.Context;

import com.appsflyer.ad.AdControllerListener;

import core.AdSlot;
import decoder.StringDecoder;

public class AdServiceAdapter extends AdSlot {


    public AdServiceAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
        // The request id is seeded from the decoder here and no callback in this class changes it
        // afterwards.
        setRequestId(StringDecoder.decode(new byte[]{}, ""));
        com.appsflyer.ad.InterstitialController.getInstance().setListener(new AdControllerListener() {
            // The load, load-failure and reward callbacks are left empty, so this slot's listener
            // never hears about loading or rewards.
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getAdListener() != null) {
                    getAdListener().onAdClicked(AdServiceAdapter.this);
                }

            }

            @Override
            public void onAdHidden(String adUnitId) {
                // A hidden controller ad is reported to the listener as a close.
                if (getAdListener() != null) {
                    getAdListener().onAdClosed(AdServiceAdapter.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdShow(String adUnitId) {
                // The slot is marked shown before the listener runs, so listener code already
                // finds the mark set.
                markShown();
                if (getAdListener() != null) {
                    getAdListener().onAdShown(AdServiceAdapter.this);
                }
            }

            @Override
            public void onAdRewarded(String adUnitId) {

            }
        });
    }


    @Override
    public void show(String adUnitId) {
        // The requested unit is recorded on the slot before the controller is asked to show it.
        setAdUnitId(adUnitId);
        com.appsflyer.ad.InterstitialController.getInstance().show(adUnitId);
    }

    @Override
    public boolean isReady() {
        return com.appsflyer.ad.InterstitialController.getInstance().isReady("");
    }
}
