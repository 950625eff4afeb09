/*
 * Keeps one app-open ad from the AppLovin MAX SDK loaded and shows it when the process lifecycle
 * reaches ON_START. init registers the singleton as a lifecycle observer, and setUnitId or
 * updateUnitId supplies the ad unit. Each ON_START calls showAdIfAvailable, which either shows a
 * ready ad or starts a load. fetchAd creates the MaxAppOpenAd lazily and then reuses it. Its
 * listener reloads after the ad is hidden or fails to display, and the static isShowingAd flag
 * blocks a second show while one is on screen.
 */
package com.appsflyer.ad;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import decoder.StringDecoder;
import app.max.AdRevenueReporter;

public class AppsFlyerAppOpenAd
    implements LifecycleObserver
{

    private static final AppsFlyerAppOpenAd INSTANCE;
    private static String TAG = "";
    /**
     * Static, so it is shared by every instance. It is set only in onAdDisplayed and cleared only
     * in onAdHidden.
     */
    private static boolean isShowingAd = false;
    /**
     * Null until fetchAd gets past its guards. updateUnitId resets it to null so the next fetch
     * builds a new ad for the new unit.
     */
    private MaxAppOpenAd appOpenAd;
    private Application myApplication;
    private String mUnitId;

    private AppsFlyerAppOpenAd()
    {
        mUnitId = "";
    }

    private void fetchAd()
    {
        // Each guard returns silently: no application, no usable unit id, an ad already ready, or
        // AppLovin not yet initialized all mean no load is started.
        if (myApplication == null)
        {
            return;
        }
        if (TextUtils.isEmpty(mUnitId) || TextUtils.equals(mUnitId, StringDecoder.decode(new byte[0], "")))
        {
            return;
        }
        if (isAdAvailable())
        {
            return;
        }
        if (!AppLovinSdk.getInstance(myApplication).isInitialized())
        {
            return;
        }
        // The listener is attached only when the ad object is created, so a reused object keeps
        // its first listener and later calls just reload it.
        if (appOpenAd == null)
        {
            appOpenAd = new MaxAppOpenAd(mUnitId, myApplication);
            appOpenAd.setListener(new MaxAdListener() {

                public void onAdClicked(MaxAd ad)
                {
                    AdRevenueReporter.reportAdRevenue(StringDecoder.decode(new byte[0], ""), StringDecoder.decode(new byte[0], ""), ad);
                }

                public void onAdDisplayFailed(MaxAd ad, MaxError error)
                {
                    String s = StringDecoder.decode(new byte[0], "");
                    String message = (new StringBuilder(String.valueOf(StringDecoder.decode(new byte[0], "")))).append(error.getCode()).append(StringDecoder.decode(new byte[0], "")).append(error.getMessage()).toString();
                    // A display failure starts a new load at once, while a load failure does not
                    // retry.
                    fetchAd();
                }

                public void onAdDisplayed(MaxAd ad)
                {
                    isShowingAd = true;
                    AdRevenueReporter.reportAdRevenue(StringDecoder.decode(new byte[0], ""), StringDecoder.decode(new byte[0], ""), ad);
                }

                public void onAdHidden(MaxAd ad)
                {
                    // The flag is cleared before fetchAd, so a later ON_START can show the newly
                    // loaded ad.
                    isShowingAd = false;
                    fetchAd();
                }

                public void onAdLoadFailed(String s, MaxError error)
                {
                    s = StringDecoder.decode(new byte[0], "");
                    String message = (new StringBuilder(String.valueOf(StringDecoder.decode(new byte[0], "")))).append(error.getCode()).append(StringDecoder.decode(new byte[0], "")).append(error.getMessage()).toString();
                }

                public void onAdLoaded(MaxAd ad)
                {
                    StringDecoder.decode(new byte[0], "");
                    StringDecoder.decode(new byte[0], "");
                }
            });
        }
        appOpenAd.loadAd();
    }

    public static AppsFlyerAppOpenAd getInstance()
    {
        return INSTANCE;
    }

    public AppsFlyerAppOpenAd init(Application application)
    {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        myApplication = application;
        return this;
    }

    public boolean isAdAvailable()
    {
        return appOpenAd != null && appOpenAd.isReady();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        StringDecoder.decode(new byte[0], "");
        showAdIfAvailable();
    }

    /**
     * Unlike updateUnitId, this keeps the existing ad object, so an ad already created for the old
     * unit keeps being reused.
     */
    public AppsFlyerAppOpenAd setUnitId(String unitId)
    {
        mUnitId = unitId;
        return this;
    }

    public void showAdIfAvailable()
    {
        if (myApplication != null)
        {
            if (!AppLovinSdk.getInstance(myApplication).isInitialized())
            {
                return;
            }
            // While an ad is showing this falls through to fetchAd, which returns early if the
            // current ad still reports ready.
            if (!isShowingAd && isAdAvailable())
            {
                appOpenAd.showAd();
            } else
            {
                fetchAd();
            }
        }
    }

    public AppsFlyerAppOpenAd updateUnitId(String s)
    {
        if (TextUtils.isEmpty(s))
        {
            StringDecoder.decode(new byte[0], "");
            return this;
        }
        // An empty or unchanged id leaves all state alone. A new id replaces mUnitId and drops
        // appOpenAd, but no load starts until the next fetchAd.
        if (TextUtils.equals(s, mUnitId))
        {
            StringDecoder.decode(new byte[0], "");
            return this;
        } else
        {
            mUnitId = s;
            s = StringDecoder.decode(new byte[0], "");
            appOpenAd = null;
            return this;
        }
    }

    static 
    {
        TAG = StringDecoder.decode(new byte[0], "");
        INSTANCE = new AppsFlyerAppOpenAd();
    }
}
