// Stand-in for com.applovin.impl.sdk.f.a, the obfuscated task base of the AppLovin ad SDK.
package com.applovin.impl.sdk.f;

import com.applovin.impl.sdk.n_2;

public abstract class a {
    protected final String tag;
    protected final n_2 sdk;

    protected a(String tag, n_2 sdk) {
        this.tag = tag;
        this.sdk = sdk;
    }
}
