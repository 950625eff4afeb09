package com.appsflyer;

import app.util.EventTracker;

/** The app's attribution events. */
public class p_2 {

    public static void b(String eventName) {
        EventTracker.trackEvent(c.e(), eventName);
    }

    /** A purchase: its price, currency and transaction id go with the event. */
    public static void a(String eventName, double price, String currency, String transactionId) {
        EventTracker.trackEventValue(c.e(), eventName, price + " " + currency + " " + transactionId);
    }

    /** The id that the attribution SDK registered this install under. */
    public static String b() {
        return app.util.DeviceInfo.getAppsFlyerId();
    }
}
