package com.appsflyer;

import app.util.AppInfo;

/** The app's feature switches. */
public class FeatureSwitches {

    /** The stored server record may override the settings store's defaults. */
    public static boolean canOverrideDefaults() {
        // All switches here are fixed. Callers' "off" branches never run in this build.
        return true;
    }

    /** The "GoldSource" SDK is started. */
    public static boolean isGoldSourceEnabled() {
        return true;
    }

    /** Net-opt (the network-optimisation module) is in use. */
    public static boolean isNetOptEnabled() {
        return true;
    }

    /** The app's key: the prefix of its revenue event names and the key it starts its SDKs with. */
    public static String getAppKey() {
        // Read from the application's info on every call, not cached.
        return AppInfo.getAppId(AppGlobals.getApplication());
    }

    /** Ad revenue is tracked against the attribution's thresholds. */
    public static boolean isRevenueTrackingEnabled() {
        return true;
    }

    /** The ad-config, placement and bridge modules are on. */
    public static boolean areAdModulesEnabled() {
        return true;
    }
}
