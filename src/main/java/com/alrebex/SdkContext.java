package com.alrebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The SDK's view of the host app's context. Nothing hands it in: it is the running Application,
 * found through the framework's ActivityThread. From the first call on it also follows the app's
 * activities, to know the one in front.
 */
public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();

    private Application watched;
    private volatile Activity activity;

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
        watch(app);
        return app;
    }

    /** The activity last resumed and not yet destroyed, or null. */
    public Activity getActivity() {
        getContext();
        return activity;
    }

    private synchronized void watch(Application app) {
        if (watched == app) {
            return;
        }
        watched = app;
        activity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                activity = resumed;
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (activity == destroyed) {
                    activity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
