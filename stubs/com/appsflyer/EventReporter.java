// Stand-in for the attribution/analytics SDK's event reporter (com.appsflyer.EventReporter): only the members
// the app calls. The SDK's server is not rebuilt: each report is written to the log under the tag "EventReporter".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EventReporter {

    private static final String TAG = "EventReporter";

    public static void reportError(Context context, Throwable error) {
        Log.i(TAG, "error " + error);
    }

    public static void trackEvent(Context context, String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void logEvent(Context context, String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void trackEvent(Context context, String eventName, String value) {
        Log.i(TAG, "event " + eventName + " " + value);
    }

    public static void trackEvent(Context context, String eventName, Map<String, String> params) {
        Log.i(TAG, "event " + eventName + " " + params);
    }

    public static void trackEvent(Context context, String eventName, Map<String, String> params, int value) {
        Log.i(TAG, "event " + eventName + " " + params + " " + value);
    }
}
