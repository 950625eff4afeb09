// Stand-in for com.applovin.impl.sdk.utils.i_2, the obfuscated request helpers of the AppLovin ad SDK (its servers
// are not rebuilt, and none is named here): the endpoint as the URL, no extra headers, an error code logged.
package com.applovin.impl.sdk.utils;

import android.util.Log;

import com.applovin.impl.sdk.n_2;

import java.util.Collections;
import java.util.Map;

public final class i_2 {
    private i_2() {
    }

    public static void a(int errorCode, n_2 sdk) {
        Log.w("AppLovinSdk", "request failed: " + errorCode);
    }

    public static String a(String endpoint, n_2 sdk) {
        return endpoint;
    }

    public static String b(String endpoint, n_2 sdk) {
        return endpoint;
    }

    public static Map<String, String> e(n_2 sdk) {
        return Collections.emptyMap();
    }
}
