package com.appsflyer;

import app.util.AppInfo;

/** The app's feature switches. */
public class j_2 {

    /** The stored server record may override the settings store's defaults. */
    public static boolean b() {
        return true;
    }

    /** The "GoldSource" SDK is started. */
    public static boolean c() {
        return true;
    }

    /** Net-opt (the network-optimisation module) is in use. */
    public static boolean e() {
        return true;
    }

    /** The app's key: the prefix of its revenue event names and the key it starts its SDKs with. */
    public static String h() {
        return AppInfo.getAppId(c.e());
    }

    /** Ad revenue is tracked against the attribution's thresholds. */
    public static boolean i() {
        return true;
    }

    /** The ad-config, placement and bridge modules are on. */
    public static boolean k() {
        return true;
    }
}
