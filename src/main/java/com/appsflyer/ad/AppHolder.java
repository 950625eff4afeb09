package com.appsflyer.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

public class AppHolder {


    public static Activity getCurrentActivity() {
        return com.appsflyer.c.a();
    }

    public static boolean isAppInForeground() {
        return com.appsflyer.c.b();
    }

    public static Application getApplication() {
        return com.appsflyer.c.e();
    }

    public static Handler getMainHandler(){
        return com.appsflyer.c.f();
    }

    public static com.facebook.appevents.h_2 getFacebookEventLogger(){
        return com.appsflyer.c.i();
    }

    public static boolean isDebuggable(Context ctx) {
        return (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
