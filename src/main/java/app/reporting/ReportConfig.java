package app.reporting;

import android.text.TextUtils;

import decoder.StringDecoder;

/** The customer id the reports are made for; the built-in default is the one EventTracker.init falls back to. */
class ReportConfig {

    private static String customerId;

    static void setCustomerId(String id) {
        customerId = id;
    }

    static String getCustomerId() {
        return customerId;
    }

    static boolean customerIdMatchesDefault() {
        return TextUtils.equals(customerId, StringDecoder.decode(new byte[]{}, ""));
    }
}
