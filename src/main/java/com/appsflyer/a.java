package com.appsflyer;

import android.content.Context;

import app.util.EventTracker;

/** The app's revenue events to the attribution SDK. */
public class a {

    public static void a(Context context, String eventName, String value) {
        EventTracker.trackEventValue(context, eventName, value);
    }
}
