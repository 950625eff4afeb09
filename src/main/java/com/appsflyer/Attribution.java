package com.appsflyer;

import android.content.Context;

import app.util.EventTracker;
import settings.SettingsStore;

/** The attribution glue: a settings record from the game, and attribution events with a value. */
public class Attribution {

    /** Keeps the server's settings record (when not empty) and reads the settings again. */
    public static void storeSettings(String setting) {
        // The record is stored before refresh(), so the refresh reads the new one.
        SettingsStore.getInstance().storeNonEmpty(setting);
        SettingsStore.getInstance().refresh();
    }

    public static void trackEvent(Context context, String event, String value) {
        EventTracker.trackEventValue(context, event, value);
    }
}
