package com.appsflyer;

import android.content.Context;

import app.util.EventTracker;
import settings.SettingsStore;

/** The attribution glue: a settings record from the game, and attribution events with a value. */
public class a {

    /** Keeps the server's settings record (when not empty) and reads the settings again. */
    public static void a(String setting) {
        SettingsStore.getInstance().storeNonEmpty(setting);
        SettingsStore.getInstance().refresh();
    }

    public static void a(Context context, String event, String value) {
        EventTracker.trackEventValue(context, event, value);
    }
}
