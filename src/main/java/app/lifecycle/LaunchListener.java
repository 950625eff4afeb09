/*
 * Callback contract a session monitor uses to report session resumes and ends, periodic interval
 * durations, each activity's time on screen, and activity pause and resume events.
 */
package app.lifecycle;

import android.app.Activity;

public interface LaunchListener {

    void onSessionResumed();

    void onSessionEnded(String sessionId, long startTime, long runtime);

    void onIntervalReported(String sessionId, long sessionStart, long intervalStart, long duration);

    void onActivityLeft(String appSessionId, long appSessionStart, String activityName,
                        long activityPauseTime, long activityRuntime);

    void onActivityPauseDone();

    void onActivityPaused(Activity activity);
    void onActivityResumed(Activity activity);
}
