/*
 * Bridges AdManager's fullscreen calls to the AdSlot contract. The constructor installs a
 * fullscreen listener on AdManager that forwards click, close and show events to this slot's
 * listener. show and isReady delegate to AdManager's fullscreen methods.
 */
package app.ads.adapter;

import android.content.Context;

import core.AdSlot;
import core.AdTaskListener;
import decoder.StringDecoder;
import mediation.AdManager;

public class FullscreenAdapter extends AdSlot {


    public FullscreenAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
        // This seeded id holds only until the first AdManager callback overwrites it.
        setRequestId(StringDecoder.decode(new byte[]{}, ""));

        AdManager.setFullscreenListener(new AdTaskListener() {
            @Override
            public void onAdClicked(AdSlot mediationFullScreenAd) {
                // The id is copied from the reported slot before forwarding, so a listener calling
                // getRequestId on this adapter sees the id of the event's slot.
                setRequestId(mediationFullScreenAd.getRequestId());
                if (getAdListener() != null) {
                    getAdListener().onAdClicked(FullscreenAdapter.this);
                }
            }

            @Override
            public void onAdClosed(AdSlot mediationFullScreenAd) {
                setRequestId(mediationFullScreenAd.getRequestId());
                if (getAdListener() != null) {
                    getAdListener().onAdClosed(FullscreenAdapter.this);
                }
            }

            @Override
            public void onAdShown(AdSlot mediationFullScreenAd) {
                setRequestId(mediationFullScreenAd.getRequestId());
                // The shown mark is set after the id update and before the listener is told.
                markShown();
                if (getAdListener() != null) {
                    getAdListener().onAdShown(FullscreenAdapter.this);
                }
            }
        });
    }


    @Override
    public void show(String adUnitId) {
        setAdUnitId(adUnitId);
        AdManager.showFullscreen(adUnitId);
    }

    @Override
    public boolean isReady() {
        return AdManager.isFullscreenReady("");
    }
}
