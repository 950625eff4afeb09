/*
 * Holds the single process-wide tracker that an activity host feeds with lifecycle events and that
 * init wires to the rest of the program. init records the activity, installs the caller's listener
 * as the delegate of ListenerDispatcher and sets initialized, which
 * ListenerDispatcher.replayPending checks before it replays anything. The lifecycle methods pass
 * events on to SettingsManager and, when DeviceInfo.isNetOptEnabled() is true, to NetOptCtrl.
 * Pause and resume also toggle ForegroundState.foreground.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SplashOverlay;
import com.appsflyer.ad.AdDispatcher;
import com.appsflyer.DeviceInfo;
import com.appsflyer.ForegroundState;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import decoder.StringDecoder;
import settings.SettingsManager;

@SuppressWarnings("unused")
public class ActivityTracker {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same fields.
     */
    private static ActivityTracker instance = new ActivityTracker();
    public Activity activity = null;
    public boolean initialized = false;
    private boolean resumed = false;
    public boolean enabled = false;
    public int statusCode = 0;
    public String statusMessage = "";

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    // the second argument is accepted but not stored
    public void setStatus(int code, String title, String message) {
        statusCode = code;
        statusMessage = message;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void onActivityPaused(@NonNull Activity activity) {
        ForegroundState.foreground = false;
        SettingsManager.getInstance().onActivityPaused(activity);
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        SettingsManager.getInstance().onActivityCreated(activity, savedInstanceState);
    }

    public void onActivityStopped(@NonNull Activity activity) {
    }

    public void onActivityResumed2(@NonNull Activity activity) {
        ForegroundState.foreground = true;
        StringDecoder.decode(new byte[]{}, "");
        String activityName = StringDecoder.decode(new byte[]{}, "");
        String fullName = activityName + activity.getClass().getSimpleName();

        // the overlay is attached only on the first resume
        if (!resumed) {
            try {
                SplashOverlay splashOverlay = SplashOverlay.getInstance();
                // The overlay goes onto the android.R.id.content view of the activity being
                // resumed, which need not be the one passed to init.
                splashOverlay.attach(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content) );
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when attach threw, because the catch above only prints the trace, so a
            // failed attach is not retried on later resumes.
            resumed = true;
        }

        SettingsManager.getInstance().onActivityResumed(activity);

        // Runs after SettingsManager, so settings see the resume before the NetOpt controller
        // does.
        if (DeviceInfo.isNetOptEnabled())
            NetOptCtrl.getInstance().onActivityResumed(activity);
    }

    public void onActivityStarted2(@NonNull Activity activity) {
        if (DeviceInfo.isNetOptEnabled())
            NetOptCtrl.getInstance().onActivityStarted(activity);
    }

    public void onActivityDestroyed2(@NonNull Activity activity) {
        SettingsManager.getInstance().onActivityDestroyed(activity);

        if (DeviceInfo.isNetOptEnabled())
            NetOptCtrl.getInstance().onActivityDestroyed(activity);
    }

    public void onActivityResult2(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        if (DeviceInfo.isNetOptEnabled())
            NetOptCtrl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public int getStatusCode() {
        return statusCode;
    }

    @SuppressWarnings("unused")
    public void init(Activity activity, TrackingListener listener, ViewGroup adContainer) {
        ForegroundState.init(activity);

        ListenerDispatcher.getInstance().setDelegate(listener);

        this.activity = activity;
        this.initialized = true;

        AdDispatcher.getInstance().attach(activity, adContainer);
    }

    public interface StringPairCallback {
        void onResult(String key, String value);
    }
}
