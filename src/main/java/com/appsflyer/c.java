package com.appsflyer;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.prefs.AppConfig;

/** The app's context and main-thread handler, for the parts that ask for them (set up by AppConfig.init at start). */
public class c {

    private static Handler mainHandler;

    /** The app's start has set the real-time session going (app.session2.ConnectionManager.start): reconnects may run. */
    public static boolean b;

    public static Application e() {
        return AppConfig.getApplication();
    }

    public static synchronized Handler f() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
