package util;

import app.util.EventTracker;
import com.tube.funmaker.tiktube.MYApplication;

import java.util.HashMap;
import java.util.Map;

/** The game's events, handed to the app's analytics helper (app.util.EventTracker). */
public class EventReporter {

    /**
     * Each value is turned into text with String.valueOf, so a null value is sent as "null". A
     * null map throws.
     */
    public static void report(String name, Map<String, Object> values) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        EventTracker.trackEventParams(MYApplication.getAppContext(), name, params);
    }

    public static void report(String name, String value) {
        EventTracker.trackEventValue(MYApplication.getAppContext(), name, value);
    }
}
