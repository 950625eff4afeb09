// Stand-in for com.applovin.impl.sdk.d.b, the obfuscated setting keys of the AppLovin ad SDK.
package com.applovin.impl.sdk.d;

public final class b {
    public static final b du = new b();
    public static final b dw = new b();
    public static final b dy = new b();
    public static final b eG = new b();
    public static final b aY = new b();
    public static final b aZ = new b();

    private b() {
    }
}
