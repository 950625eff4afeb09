package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.prefs.AppConfig;
import com.alrebex.SdkContext;

/**
 * The app's context and main-thread handler, for the parts that ask for them (set up by AppConfig.init at start),
 * the activity in front, whether the app is in the foreground, and the app-events logger.
 */
public class AppGlobals {

    /**
     * Made on first use by getMainHandler().
     */
    private static Handler mainHandler;
    private static com.facebook.appevents.h_2 eventLogger;

    public static Activity getActivity() {
        return SdkContext.getInstance().getActivity();
    }

    /**
     * Reads the flag that ForegroundState keeps.
     */
    public static boolean isForeground() {
        return ForegroundState.foreground;
    }

    /** The app's start has set the real-time session going (app.session.ConnectionManager.start): reconnects may run. */
    public static boolean sessionStarted;

    public static Application getApplication() {
        return AppConfig.getApplication();
    }

    /**
     * Synchronized lazy creation, so every caller on any thread gets the same handler. Work posted
     * to it runs on the main thread.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Synchronized lazy creation gives one logger for the whole process.
     */
    public static synchronized com.facebook.appevents.h_2 getEventLogger() {
        if (eventLogger == null) {
            eventLogger = new com.facebook.appevents.h_2();
        }
        return eventLogger;
    }
}
