/*
 * Static helper that passes requests for the current activity, foreground state, application,
 * main-thread handler and event logger on to AppGlobals, and checks whether the app is debuggable.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

public class AppHolder {


    public static Activity getCurrentActivity() {
        return com.appsflyer.AppGlobals.getActivity();
    }

    public static boolean isAppInForeground() {
        return com.appsflyer.AppGlobals.isForeground();
    }

    public static Application getApplication() {
        return com.appsflyer.AppGlobals.getApplication();
    }

    /**
     * The ad controllers post reloads and delayed retries through this handler.
     */
    public static Handler getMainHandler(){
        return com.appsflyer.AppGlobals.getMainHandler();
    }

    public static com.facebook.appevents.h_2 getFacebookEventLogger(){
        return com.appsflyer.AppGlobals.getEventLogger();
    }

    public static boolean isDebuggable(Context ctx) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; a nonzero result means the build
        // is debuggable.
        return (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
