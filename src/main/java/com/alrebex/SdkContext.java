package com.alrebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.Map;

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

    /** The activity in front before the SDK looked, from the framework's own activity records; null if none. */
    private static Activity inFront() {
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field activities = thread.getClass().getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                Field activity = record.getClass().getDeclaredField("activity");
                paused.setAccessible(true);
                activity.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    return (Activity) activity.get(record);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no records to read: the activity is known from its next resume on
        }
        return null;
    }

    private synchronized void watch(Application app) {
        if (watched == app) {
            return;
        }
        watched = app;
        activity = inFront();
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
