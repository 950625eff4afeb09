// Stand-in for com.applovin.impl.sdk.network.b.c, the obfuscated request callback of the AppLovin ad SDK.
package com.applovin.impl.sdk.network.b;

public interface c<T> {
    void a(int errorCode, String errorMessage, T response);

    void a(T response, int responseCode);
}
