package app.ads.adapter;

import android.content.Context;

import com.appsflyer.ad.f_2;
import com.appsflyer.ad.g_2;

import core.AdUnit;
import decoder.StringDecoder;

public class RewardedAdapter extends AdUnit {


    public RewardedAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
        setRequestId(StringDecoder.decode(new byte[]{}, ""));
        f_2.getInstance().setListener(new g_2() {
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getAdListener() != null) {
                    getAdListener().onAdClicked(RewardedAdapter.this);
                }

            }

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
                markShown();
                if (getAdListener() != null) {
                    getAdListener().onAdShown(RewardedAdapter.this);
                }
            }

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
        setAdUnitId(adUnitId);
        f_2.getInstance().show(adUnitId);
    }

    @Override
    public boolean isReady() {
        return f_2.getInstance().isReady("");
    }
}
