package com.appsflyer;

import app.util.EventTracker;

/** The app's attribution events. */
public class p_2 {

    public static void b(String eventName) {
        EventTracker.trackEvent(c.e(), eventName);
    }

    /** The id that the attribution SDK registered this install under. */
    public static String b() {
        return app.util.DeviceInfo.getAppsFlyerId();
    }
}
