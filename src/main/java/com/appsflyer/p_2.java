package com.appsflyer;

import app.util.EventTracker;

/** The app's attribution events. */
public class p_2 {

    public static void b(String eventName) {
        EventTracker.trackEvent(c.e(), eventName);
    }
}
