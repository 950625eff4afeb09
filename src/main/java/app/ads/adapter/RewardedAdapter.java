/*
 * Adapts the rewarded controller singleton to the AdUnit contract. The constructor sets a
 * controller listener that relays click, hide, show and reward callbacks to this unit's listener.
 * show and isReady delegate to the same controller. No callback updates the request id, so the
 * value set at construction stays in place.
 */
package app.ads.adapter;

import android.content.Context;

import com.appsflyer.ad.RewardedController;
import com.appsflyer.ad.AdControllerListener;

import core.AdUnit;
import decoder.StringDecoder;

public class RewardedAdapter extends AdUnit {


    public RewardedAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
        // The decoded value is the only request id this adapter ever sets.
        setRequestId(StringDecoder.decode(new byte[]{}, ""));
        RewardedController.getInstance().setListener(new AdControllerListener() {
            // Load success and load failure are ignored, so listeners get no loading events from
            // this adapter.
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getAdListener() != null) {
                    getAdListener().onAdClicked(RewardedAdapter.this);
                }

            }

            // Hiding is translated into the listener's close event.
            @Override
            public void onAdHidden(String adUnitId) {
                if (getAdListener() != null) {
                    getAdListener().onAdClosed(RewardedAdapter.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdShow(String adUnitId) {
                // The shown mark is set before the listener is notified.
                markShown();
                if (getAdListener() != null) {
                    getAdListener().onAdShown(RewardedAdapter.this);
                }
            }

            // The reward is passed on with only the adapter itself; the controller's unit id
            // argument is dropped.
            @Override
            public void onAdRewarded(String adUnitId) {
                if (getAdListener() != null) {
                    getAdListener().onAdRewarded(RewardedAdapter.this);
                }
            }
        });
    }


    @Override
    public void show(String adUnitId) {
        // The unit id is recorded before the controller shows it.
        setAdUnitId(adUnitId);
        RewardedController.getInstance().show(adUnitId);
    }

    @Override
    public boolean isReady() {
        return RewardedController.getInstance().isReady("");
    }
}
