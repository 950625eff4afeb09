package com.appsflyer;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.ad.AppsFlyerAppOpenAd;
import com.appsflyer.ad.AdUnitKeys;
import com.appsflyer.ad.InterstitialController;
import com.appsflyer.ad.BannerController;
import com.appsflyer.ad.RewardedController;

import java.util.Collections;
import java.util.Map;

import app.util.EventTracker;
import tracking.RevenueTracker;

/**
 * The mediation start: MAX with the unit ids that the settings map names (under the keys of com.appsflyer.ad.AdUnitKeys),
 * the app-open ads, and ad-revenue tracking.
 */
public class Mediation {

    /**
     * Set by init() and read by applyUnits(). Calling applyUnits() before init() throws
     * NullPointerException.
     */
    private static Map<String, String> settings;

    /** Starts MAX and hands each controller its unit; the net-opt units wait for net-opt's answer (applyUnits(boolean)). */
    public static void init(Application application, Map<String, String> map, boolean netOpt) {
        settings = map;
        // MAX, revenue tracking and the app-open ad are set up before any unit is handed out, so
        // the first loads go through a started SDK.
        AppLovinSdk.getInstance(application).initializeSdk();
        RevenueTracker.getInstance().init();
        AppsFlyerAppOpenAd.getInstance().init(application);
        // The plain units always go out first. Net-opt's answer may switch them later.
        applyUnits(false);
        com.appsflyer.ad.ctrl.admob.AdmobAppOpenManager.getInstance().init(application, map);
    }

    /** Net-opt's answer: its units while it works, the plain ones otherwise. */
    public static void applyUnits(boolean netOptWorks) {
        // A key missing from the map gives null. Each controller decides what null means;
        // BannerController ignores a null or empty id and keeps its current unit.
        InterstitialController.getInstance().setAdUnitIdAndLoad(settings.get(netOptWorks ? AdUnitKeys.NET_OPT_INTERSTITIAL : AdUnitKeys.INTERSTITIAL));
        RewardedController.getInstance().setAdUnitIdAndLoad(settings.get(netOptWorks ? AdUnitKeys.NET_OPT_REWARDED : AdUnitKeys.REWARDED));
        BannerController.getInstance().setAdUnitIdAndReload(settings.get(netOptWorks ? AdUnitKeys.NET_OPT_BANNER : AdUnitKeys.BANNER));
        AppsFlyerAppOpenAd.getInstance().updateUnitId(settings.get(netOptWorks ? AdUnitKeys.NET_OPT_APP_OPEN : AdUnitKeys.APP_OPEN));
    }

    /** The game's activity is up: MAX is started for it if the app's start did not. */
    public static void initSdk(Activity activity) {
        // Safe to reach from both the app's start and the activity's, as the doc above says.
        AppLovinSdk.getInstance(activity).initializeSdk();
    }

    public static void start(Activity activity) {
        initSdk(activity);
    }

    /** An ad's paid revenue (JSON from app.max.AdRevenueReporter). */
    public static void trackRevenue(String revenueJson) {
        RevenueTracker.getInstance().trackRevenue(revenueJson);
    }

    /** Hands the game's value to the attribution SDK: an event with one parameter. */
    public static void trackEvent(String event, String name, Object value) {
        // String.valueOf turns a null value into the text "null".
        EventTracker.trackEventParams(AppGlobals.getApplication(), event, Collections.singletonMap(name, String.valueOf(value)));
    }
}
