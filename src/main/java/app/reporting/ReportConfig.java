package app.reporting;

import android.text.TextUtils;

import decoder.StringDecoder;

/** The customer id the reports are made for, kept in the reporting prefs; the built-in default is the one EventTracker.init falls back to. */
class ReportConfig {

    private static final String CUSTOMER_ID = "customerId";

    static void setCustomerId(String id) {
        AppUtils.setStringPref(ContextHolder.getContext(), CUSTOMER_ID, id);
    }

    static String getCustomerId() {
        return AppUtils.getStringPref(ContextHolder.getContext(), CUSTOMER_ID, null);
    }

    static boolean customerIdMatchesDefault() {
        return TextUtils.equals(getCustomerId(), StringDecoder.decode(new byte[]{}, ""));
    }
}
