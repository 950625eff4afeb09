// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (androidx is not on Maven Central): the app's process is
// started while one of its activities is started; ON_START when the first one starts, ON_STOP when the last one
// stops. It follows the running Application's activities from its first use (afresh when the Application is
// another one, as between tests).
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ProcessLifecycleOwner implements LifecycleOwner {

    private static ProcessLifecycleOwner instance;

    private final Lifecycle lifecycle = new Lifecycle(this);
    private Application watched;
    private int startedActivities;

    public static synchronized ProcessLifecycleOwner get() {
        if (instance == null) {
            instance = new ProcessLifecycleOwner();
        }
        instance.watch();
        return instance;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private void watch() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
        if (app == watched) return;
        watched = app;
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) lifecycle.dispatch(Lifecycle.Event.ON_START);
            }

            public void onActivityStopped(Activity activity) {
                // ON_STOP goes out at once here; androidx delays it by 700 ms so a configuration
                // change does not stop the process.
                if (--startedActivities == 0) lifecycle.dispatch(Lifecycle.Event.ON_STOP);
            }

            public void onActivityCreated(Activity activity, Bundle state) { }

            public void onActivityResumed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

            public void onActivityDestroyed(Activity activity) { }
        });
    }
}
