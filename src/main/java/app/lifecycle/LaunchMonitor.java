/*
 * Measures how long the app spends in the foreground and reports it to a LaunchListener. start()
 * registers a broadcast receiver and activity lifecycle callbacks, opens a session, and schedules
 * a runnable on the main handler that reports an interval every timeoutSeconds while timing is on.
 * A resume records when the activity appeared and restarts timing if it had stopped. A pause
 * reports that activity's time on screen plus an interval. When the started-activity count drops
 * to zero, the session ends. All times come from elapsedTime(), and the shared flags timing and
 * newSession decide whether work runs and whether a new session id is made.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.reporting.AppUtils;
import app.reporting.ContextHolder;
import app.reporting.EventTracker;

import decoder.StringDecoder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LaunchMonitor {

    private Activity activity;
    private final String logTag = StringDecoder.decode(new byte[]{}, "");
    private boolean debuggable = false;
    /**
     * Static, so once any instance has started, every later start() call on any instance logs an
     * error and returns.
     */
    private static boolean started = false;
    /**
     * True while a session is being timed; it gates the interval runnable, endSession and
     * notifyActivityLeft, and only startSession sets it back to true.
     */
    private boolean timing = true;
    /**
     * When true, the next startSession creates a new session id; otherwise the current id carries
     * over into the resumed timing.
     */
    private boolean newSession = true;
    private boolean enabled = false;
    private boolean active = false;
    private long startTime = 0;
    /**
     * Together with timeOffset, anchors elapsedTime(): with reset at elapsedRealtime 5000 and
     * currentTimeMillis 900000, a later elapsedRealtime of 8000 yields 903000.
     */
    private long elapsedOffset = SystemClock.elapsedRealtime();
    private long timeOffset = System.currentTimeMillis();
    private List<Activity> activityTrackList = null;
    /**
     * Rises on each activity start and falls on each stop; reaching zero ends the session.
     */
    private int startedCount = 0;
    /**
     * Built in startSession as the decimal startTime followed by a random 0 to 999 with no
     * padding, so 903000 with 42 gives "90300042" and with 5 gives "9030005".
     */
    private String sessionId = StringDecoder.decode(new byte[]{}, "");
    private long sessionStartTime = 0;
    private IntentReceiver intentReceiver;
    private LaunchListener listener;
    private final Random random = new Random();
    /**
     * Start of the interval not yet reported; reportInterval reports the time since this mark and
     * then moves the mark to now.
     */
    private long lastTimeInterval = 0;
    /**
     * Both the interval period and the base of the inactivity timeout in checkTimeout.
     */
    private long timeoutSeconds = 30;
    /**
     * Activity class name mapped to the elapsedTime() of its last resume; the entry is removed on
     * pause to compute time on screen, and a repeated resume under the same name overwrites it.
     */
    private final Map<String, Long> pauseTimeMap = new LinkedHashMap<String, Long>();
    /**
     * When timing is on, reportInterval reports and reposts this runnable, so it repeats; when
     * timing is off it returns without reposting, and the chain stays stopped until startSession
     * posts it again.
     */
    private final Runnable intervalRunnable = new Runnable() {
        @Override
        public void run() {
            if (!timing) {
                return;
            }
            reportInterval();

        }
    };

    /**
     * Timeout is (30 + 10) * 1000 = 40000 ms. While timing, the runnable moves lastTimeInterval
     * forward about every 30 s, so a gap over 40 s means timing had stopped, and a fresh session
     * is forced.
     */
    private void checkTimeout() {
        long timeout = (timeoutSeconds + 10L) * 1000L;
        long now = elapsedTime();
        if (now - lastTimeInterval > timeout) {
            newSession = true;
            startSession();
        }
    }

    private void onSessionIdle() {
    }

    private void resetOffsets() {
        elapsedOffset = SystemClock.elapsedRealtime();
        timeOffset = System.currentTimeMillis();
    }

    /**
     * Monotonic time since resetOffsets shifted onto the wall clock read at that moment, so values
     * look like epoch millis but are unaffected by clock changes.
     */
    private long elapsedTime() {
        return SystemClock.elapsedRealtime() - elapsedOffset + timeOffset;
    }

    /**
     * The session id and sessionStartTime change only when newSession is set; otherwise only the
     * timing fields restart.
     */
    private void startSession() {
        startTime = elapsedTime();

        // Reseeds pseudo random generator
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());

        if (newSession) {
            sessionId = "" + startTime + random.nextInt(1000);
            sessionStartTime = startTime;
        }

        // The first interval after a (re)start is measured from the session start itself.
        lastTimeInterval = startTime;
        timing = true;
        registerHandler();
    }

    /**
     * Removing before posting leaves one pending copy of the runnable; errors from obtaining the
     * handler are swallowed, so scheduling can silently fail.
     */
    private void registerHandler() {
        try {
            ContextHolder.getMainHandler().removeCallbacks(intervalRunnable);
        } catch (Exception ignored) {
        }
        try {
            long delay = timeoutSeconds * 1000L;
            ContextHolder.getMainHandler().postDelayed(intervalRunnable, delay);
        } catch (Exception ignored) {
        }
    }

    private Activity getLastActivity() {
        if (activityTrackList != null && activityTrackList.size() > 0) {
            return activityTrackList.get(activityTrackList.size() - 1);
        }
        return null;
    }

    private void logDebug(String s) {
        if (!debuggable) {
        }
    }

    private void registerLifecycleCallbacks(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {


            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            // Notifies the listener first, then stores the wall-clock pause time in a preference
            // that onActivityResumed reads to measure the gap. Failures there are ignored so pause
            // reporting still runs, and onActivityPauseDone follows it.
            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                    AppUtils.setLongPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                } catch (Exception ignored) {

                }
                String activityName = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + activityName);
                reportActivityPause(activityName);
                if (listener != null) {
                    listener.onActivityPauseDone();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                    // The default of 0 makes the first resume ever see a gap of the full current
                    // time, which exceeds 30 s and so counts as a new session.
                    long lastTimestamp = AppUtils.getLongPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), 0L);
                    long diff = System.currentTimeMillis() - lastTimestamp;
                    StringDecoder.decode(new byte[]{}, "");
                    String diffMessage = StringDecoder.decode(new byte[]{}, "") + diff;
                    // Cleared first so a short gap resumes the existing session id.
                    newSession = false;

                    // More than 30 seconds since the stored time starts a new session
                    if (diff > 30 * 1000L) {
                        // Tracks the event and refreshes the stored timestamp before marking the
                        // session new.
                        EventTracker.trackMapEventFull(StringDecoder.decode(new byte[]{}, ""), null, true, false);
                        AppUtils.setLongPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                        try {
                            app.util.EventTracker.trackEvent(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                            StringDecoder.decode(new byte[]{}, "");
                            StringDecoder.decode(new byte[]{}, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached only if the inner steps ran; if the preference write or event
                        // call throws before this point, newSession stays false.
                        newSession = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String activityName = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + activityName);
                // Entry time for this activity, later consumed by reportActivityPause.
                pauseTimeMap.put(activityName, elapsedTime());
                // resumeSession goes through startSession, which reads the newSession value set
                // just above, so that decision must come first.
                if (!timing) {
                    resumeSession();
                }
                // If resumeSession just ran, lastTimeInterval equals now and no timeout fires;
                // otherwise a long gap since the last interval still forces a new session.
                checkTimeout();
                // Repairs the count if stops ever outnumbered starts, such as callbacks arriving
                // after registration mid-flight.
                if (startedCount < 0) {
                    startedCount = 0;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                // During an activity switch the next activity starts before the previous one
                // stops, so the count only hits zero when the app leaves the foreground.
                if (--startedCount == 0) {
                    endSession(StringDecoder.decode(new byte[]{}, ""));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });

    }

    /**
     * The listener hears onSessionResumed before startSession assigns any new session id.
     */
    private void resumeSession() {
        String logPrefix = StringDecoder.decode(new byte[]{}, "");
        logDebug(logPrefix + startTime);
        if (this.listener != null) {
            this.listener.onSessionResumed();
        }
        startSession();
    }

    /**
     * Runs at most once per timing run. With startTime 903000 and now 963000 it reports 60000 ms,
     * then clears timing, which stops the runnable at its next run.
     */
    private void endSession(String reason) {
        if (!timing) {
            return;
        }

        long now = elapsedTime();
        if (this.listener != null) {
            long duration = now - startTime;
            String reasonString = StringDecoder.decode(new byte[]{}, "") + reason + StringDecoder.decode(new byte[]{}, "");
            logDebug(reasonString + duration);
            this.listener.onSessionEnded(sessionId, sessionStartTime, duration);
        }
        timing = false;
    }

    /**
     * Order matters: offsets are reset before resumeSession so startTime uses the new anchor, and
     * the listener is set first so it receives onSessionResumed.
     */
    public void start(Context context, LaunchListener listener) {
        if (started) {
            String message = StringDecoder.decode(new byte[]{}, "");
            Log.e(logTag, message);
            return;
        }
        resetOffsets();
        intentReceiver = new IntentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        context.getApplicationContext().registerReceiver(intentReceiver, filter);
        // The cast requires the application context to be an Application instance.
        Application application = (Application) context.getApplicationContext();
        debuggable = isDebuggable(context);
        if (activityTrackList != null) {
            activityTrackList.clear();
        }
        activityTrackList = new LinkedList<Activity>();
        this.listener = listener;
        resumeSession();
        registerLifecycleCallbacks(application);
        ContextHolder.getMainHandler().postDelayed(intervalRunnable, timeoutSeconds * 1000L);
        started = true;
    }

    private void onAttach(Application application) {

    }

    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private boolean removeActivity(Activity activity) {
        if (activityTrackList != null && activityTrackList.size() > 0) {
            return activityTrackList.remove(activity);
        }
        return false;
    }

    /**
     * The value passed as pausedTime is the recorded resume time: resumed at 903000 and paused at
     * 915000 gives 12000. A pause with no recorded resume fails unboxing, is caught, and skips
     * only onActivityLeft.
     */
    private void reportActivityPause(String activityName) {
        long pauseDuration = 0;
        try {
            if (!TextUtils.isEmpty(activityName)) {
                long pausedTime = pauseTimeMap.remove(activityName);
                long now = elapsedTime();
                pauseDuration = now - pausedTime;
                if (listener != null) {
                    notifyActivityLeft(sessionId, sessionStartTime, activityName, pausedTime, pauseDuration);
                }
            }
        } catch (Exception ignore) {
        }
        // Runs whether or not the activity report succeeded, closing the current interval at every
        // pause.
        reportInterval();
    }

    /**
     * Drops the report when timing has stopped, so activities paused after the session ended are
     * not counted.
     */
    private void notifyActivityLeft(String sessionId, long sessionStartTime, String activityName, long pausedTime, long pauseDuration) {
        if (!timing) {
            return;
        }
        listener.onActivityLeft(sessionId, sessionStartTime, activityName, pausedTime, pauseDuration);
    }

    /**
     * With lastTimeInterval 903000 and now 933000 it reports 30000. The mark only advances when a
     * listener exists, and registerHandler reschedules the runnable a full period after this
     * report.
     */
    private void reportInterval() {
        StringDecoder.decode(new byte[]{}, "");
        try {
            long now = elapsedTime();
            if (listener != null) {
                long duration = now - lastTimeInterval;
                listener.onIntervalReported(sessionId, sessionStartTime, lastTimeInterval, duration);
                lastTimeInterval = now;
                String log = StringDecoder.decode(new byte[]{}, "") + duration;
            }
        } catch (Exception e) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
            e.printStackTrace();
        }
        registerHandler();

    }

    /**
     * Of the three registered actions, only the second branch changes state: it flushes the
     * pending interval if timing and then stops timing, so the next resume restarts the session.
     */
    private class IntentReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                if (timing) {
                    reportInterval();
                }
                timing = false;
            } else {
                StringDecoder.decode(new byte[]{}, "").equals(action);
            }
        }
    }



}
