// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk): one instance that the app initializes; the ad
// stand-ins under com.applovin.mediation load without a network.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private boolean initialized;

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Done at once here; the SDK initializes asynchronously.
     */
    public void initializeSdk() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
