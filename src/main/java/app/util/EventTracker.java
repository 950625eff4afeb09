/*
 * Forwards analytics events and errors to EventReporter, and adds named timers kept in a shared
 * static map from event name to start time. startTimer must run before endTimer or endTimerWithin
 * for the same name. Ending reads the gap, reports it in milliseconds when it fits the limit, and
 * clears the entry, so each start pairs with one end.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.appsflyer.EventReporter;

import java.util.HashMap;
import java.util.Map;

import decoder.StringDecoder;

public class EventTracker {
    /**
     * All access is synchronized on the map itself; a second start for a name replaces the earlier
     * time.
     */
    private static final Map<String, Long> lastEventTimes = new HashMap<>();

    public static void reportError(Context context, Throwable e) {
        EventReporter.reportError(context, e);
    }

    public static long endTimer(Context ctx, String eventName) {
        // Same as endTimerWithin with a limit of 2147483 seconds.
        return endTimerWithin(ctx, eventName, 2147483);
    }

    public static void trackEvent(Context ctx, String eventName) {
        EventReporter.trackEvent(ctx, eventName);
    }

    public static void logEvent(final Context ctx, final String eventName) {
        EventReporter.logEvent(ctx, eventName);
    }

    public static void trackEventValue(Context ctx, String eventName, String value) {
        EventReporter.trackEvent(ctx, eventName, value);
    }

    public static void trackEventParams(final Context ctx, final String eventName, final Map<String, String> params) {
        EventReporter.trackEvent(ctx, eventName, params);
    }

    public static void trackEventWithValue(final Context ctx, final String eventName, final Map<String, String> params, final int values) {
        EventReporter.trackEvent(ctx, eventName, params, values);
    }

    public static void trackEventIfInRange(final Context ctx, final String eventName, final Map<String, String> params, int values, int maxRange) {
        // Both bounds are exclusive: with maxRange 100, values 1 to 99 are reported, while 0,
        // negatives and 100 are only logged as an error.
        if (values > 0 && values < maxRange) {
            EventReporter.trackEvent(ctx, eventName, params, values);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + values);
        }

    }

    public static void startTimer(Context ctx, String eventName) {
        synchronized(lastEventTimes) {
            lastEventTimes.put(eventName, System.currentTimeMillis());
        }
    }

    public static long endTimerWithin(Context ctx, String eventName, int maxTime2Second) {
        try {
            synchronized(lastEventTimes) {
                Long lastTime = lastEventTimes.get(eventName);
                if (lastTime != null) {
                    // Example: started at 10,000 ms and ended at 12,500 ms gives useTime 2500 and
                    // elapsedSeconds 2 (integer division truncates), reported if 2 is below the
                    // limit.
                    int useTime = (int)(System.currentTimeMillis() - lastTime);
                    int elapsedSeconds = useTime / 1000;
                    if (useTime > 0 && elapsedSeconds < maxTime2Second) {
                        trackEventWithValue(ctx, eventName, null, useTime);
                    }

                    // The entry is removed even when the duration was not reported, so a second
                    // end without a new start returns 0.
                    lastEventTimes.remove(eventName);
                    return (long)useTime;
                }
            }
        } catch (Exception ignored) {
        }

        return 0L;
    }

    /** The install referrer that the game hands on, as an event of its own. */
    public static void sendReferrer(Context ctx, String referrer) {
        EventReporter.trackEvent(ctx, "referrer", referrer);
    }
}
