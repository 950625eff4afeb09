// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxAppOpenAd): see FullscreenAd; it shows over the
// activity in front.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

import standin.AdScreen;

public class MaxAppOpenAd extends FullscreenAd {

    public MaxAppOpenAd(String unitId, Context context) {
        super(unitId, MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    Activity activity() {
        return AdScreen.front();
    }
}
