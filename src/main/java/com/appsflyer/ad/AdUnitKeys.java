package com.appsflyer.ad;

import decoder.StringDecoder;

/**
 * Keys into the settings map that Mediation reads. Each format has a plain and a net-opt key, and
 * applyUnits() picks one per call.
 */
public class AdUnitKeys
{

    // MAX banner unit id key
    public static final String BANNER;
    // MAX interstitial unit id key
    public static final String INTERSTITIAL;
    // MAX rewarded unit id key
    public static final String REWARDED;
    // MAX app open unit id key
    public static final String APP_OPEN;
    // Net-opt MAX banner unit id key
    public static final String NET_OPT_BANNER;
    // Net-opt MAX interstitial unit id key
    public static final String NET_OPT_INTERSTITIAL;
    // Net-opt MAX rewarded unit id key
    public static final String NET_OPT_REWARDED;
    // Net-opt MAX app open unit id key
    public static final String NET_OPT_APP_OPEN;

    public AdUnitKeys()
    {
    }

    /**
     * Filled once at class load. They are final, so they never change after that.
     */
    static 
    {
        BANNER = StringDecoder.decode(new byte[0], "");
        INTERSTITIAL = StringDecoder.decode(new byte[0], "");
        REWARDED = StringDecoder.decode(new byte[0], "");
        APP_OPEN = StringDecoder.decode(new byte[0], "");
        NET_OPT_BANNER = StringDecoder.decode(new byte[0], "");
        NET_OPT_INTERSTITIAL = StringDecoder.decode(new byte[0], "");
        NET_OPT_REWARDED = StringDecoder.decode(new byte[0], "");
        NET_OPT_APP_OPEN = StringDecoder.decode(new byte[0], "");
    }
}
