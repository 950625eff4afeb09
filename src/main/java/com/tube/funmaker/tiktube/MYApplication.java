package com.tube.funmaker.tiktube;

import android.app.Application;
import android.content.Context;
import com.appsflyer.ad.AdDispatcher;

import app.prefs.AppConfig;
import app.reporting.EventTracker;
import app.session.ConnectionManager;
import settings.SettingsStore;

/** The app's Application: holds the app context that the engine bridges ask for. */
public class MYApplication extends Application {

    /**
     * Static and set once in onCreate; it is null before the Application is created.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init below, since the engine bridges call getAppContext() and it stays
        // null until this line runs.
        appContext = getApplicationContext();
        // the app context and main handler (com.appsflyer.AppGlobals), the settings store, the own analytics, then the ad stack
        AppConfig.init(this, false);
        SettingsStore.getInstance().refresh();
        EventTracker.init(this);
        AdDispatcher.getInstance().init(this);
        // the real-time session (it connects to the settings store's endpoints)
        ConnectionManager.getInstance().start();
    }
}
