package com.tube.funmaker.tiktube;

import android.app.Application;
import android.content.Context;

/** The app's Application: holds the app context that the engine bridges ask for. */
public class MYApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
