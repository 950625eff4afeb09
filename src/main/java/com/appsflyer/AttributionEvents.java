package com.appsflyer;

import app.util.EventTracker;

/** The app's attribution events. */
public class AttributionEvents {

    public static void trackEvent(String eventName) {
        EventTracker.trackEvent(AppGlobals.getApplication(), eventName);
    }

    /** A purchase: its price, currency and transaction id go with the event. */
    public static void trackPurchase(String eventName, double price, String currency, String transactionId) {
        // Joined with single spaces. For example, 0.99, "USD" and "t1" give "0.99 USD t1".
        EventTracker.trackEventValue(AppGlobals.getApplication(), eventName, price + " " + currency + " " + transactionId);
    }

    /** The id that the attribution SDK registered this install under. */
    public static String getInstallId() {
        // Read from app.util.DeviceInfo, not from this package's DeviceInfo.
        return app.util.DeviceInfo.getAppsFlyerId();
    }
}
