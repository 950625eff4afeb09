package com.alrebex;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's view of the host app's context. Nothing hands it in: it is the running Application,
 * found through the framework's ActivityThread.
 */
public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
        if (app == null) {
            throw new IllegalStateException("no running Application");
        }
        return app;
    }
}
