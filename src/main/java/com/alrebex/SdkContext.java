package com.alrebex;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's view of the host app's context. Nothing hands it in: the running Application is
 * found through the framework's ActivityThread the first time it is asked for.
 */
public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();

    private Context context;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        if (context == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = app.getApplicationContext();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no running Application", e);
            }
        }
        if (context == null) {
            throw new IllegalStateException("no running Application");
        }
        return context;
    }
}
