package com.appsflyer.ad;

import decoder.StringDecoder;

public class b
{

    // MAX banner unit id key
    public static final String a_4;
    // MAX interstitial unit id key
    public static final String b;
    // MAX rewarded unit id key
    public static final String c;
    // MAX app open unit id key
    public static final String d;
    // Net-opt MAX banner unit id key
    public static final String e;
    // Net-opt MAX interstitial unit id key
    public static final String f;
    // Net-opt MAX rewarded unit id key
    public static final String g;
    // Net-opt MAX app open unit id key
    public static final String h;

    public b()
    {
    }

    static 
    {
        a_4 = StringDecoder.decode(new byte[0], "");
        b = StringDecoder.decode(new byte[0], "");
        c = StringDecoder.decode(new byte[0], "");
        d = StringDecoder.decode(new byte[0], "");
        e = StringDecoder.decode(new byte[0], "");
        f = StringDecoder.decode(new byte[0], "");
        g = StringDecoder.decode(new byte[0], "");
        h = StringDecoder.decode(new byte[0], "");
    }
}
