/*
 * Routes app analytics events through one shared EventScheduler held in a static field.
 * initWithUserId sets the context and stores the customer id. It then registers a LaunchMonitor
 * listener that feeds lifecycle callbacks into the scheduler and into app.util.EventTracker, picks
 * ActiveTracker or EventQueue based on isConfigured, and sends startup events. Each public track
 * method checks that the scheduler exists, and most also check for a non-empty name. Some consult
 * ItemFilter; each wraps its arguments in a Payload subclass and hands it to dispatchEvent with an
 * immediate flag. Calls made before initialization log an error and return without tracking.
 */
package app.reporting;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import app.payload.EmptyPayload;
import app.payload.EventPayload;
import app.payload.IntPayload;
import app.payload.JsonPayload;
import app.payload.MapPayload;
import app.payload.Payload;
import app.payload.PairPayload;
import app.payload.StringPayload;
import app.payload.TextPayload;
import app.payload.ValuePayload;

import app.util.DebugFlags;
import com.appsflyer.AttributionEvents;

import decoder.StringDecoder;
import filter.ItemFilter;
import app.lifecycle.LaunchListener;
import app.lifecycle.LaunchMonitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventTracker {

    /**
     * The one scheduler used by every method here. It is assigned only while null, and nothing in
     * this class sets it back to null, so later init calls keep the first instance. If
     * construction throws, it stays null and a later init call retries.
     */
    private static EventScheduler tracker;
    /**
     * Tag for each Log.e call in this class; getTag exposes it to the anonymous listener and
     * runnables.
     */
    private static String tag = StringDecoder.decode(new byte[]{}, "");

    public static void setLegacyMode(boolean enabled) {
    }

    /**
     * Setup runs once per process: when the scheduler already exists, a second call only refreshes
     * ContextHolder. The listener is registered before the scheduler is created, so its callbacks
     * must guard against null. The startup events are sent after the scheduler is chosen, so they
     * are not dropped by the null check in the track methods.
     */
    public static void initWithUserId(Application application, final String userId) {
        // Set unconditionally so ContextHolder.getContext works for the preference writes below
        // and for any later call.
        ContextHolder.setContext(application);
        if (tracker == null) {
            ReportConfig.setCustomerId(userId);
            String message = StringDecoder.decode(new byte[]{}, "") + userId;
            // Records the wall-clock time in milliseconds as a long preference at the start of
            // setup.
            AppUtils.setLongPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
            try {
                // Any exception while starting the monitor is swallowed, so scheduler creation and
                // the startup events still happen.
                new LaunchMonitor().start(application, new LaunchListener() {
                    @Override
                    public void onSessionResumed() {
                        // The callback can fire before the scheduler is assigned, or after its
                        // creation failed, hence the check.
                        if (EventTracker.tracker != null) {
                            EventTracker.tracker.scheduleFlushDelayed();
                        }
                    }

                    @Override
                    public void onActivityPauseDone() {
                        // Goes through onAppPaused to pauseTracker, which logs an error instead of
                        // failing when no scheduler exists.
                        EventTracker.onAppPaused();
                    }

                    @Override
                    public void onSessionEnded(String label, long startTime, long elapsed) {
                        try {
                            // The int cast truncates, so an elapsed value above Integer.MAX_VALUE
                            // wraps to a negative number.
                            app.util.EventTracker.trackEventWithValue(
                                ContextHolder.getContext(),
                                StringDecoder.decode(new byte[]{}, ""),
                                new HashMap(),
                                (int) elapsed
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onIntervalReported(String label, long startTime, long endTime, long elapsed) {
                        try {
                            app.util.EventTracker.trackEventWithValue(
                                ContextHolder.getContext(),
                                StringDecoder.decode(new byte[]{}, ""),
                                new HashMap(),
                                (int) elapsed
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each report sits in its own try block, so a failure in one does not skip
                        // the others.
                        try {
                            app.util.EventTracker.trackEvent(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                        } catch (Exception ignored) {
                        }
                        try {
                            Map<String, Object> params = new HashMap<>();
                            JSONObject launchInfo = new JSONObject();
                            launchInfo.put(StringDecoder.decode(new byte[]{}, ""), label);
                            launchInfo.put(StringDecoder.decode(new byte[]{}, ""), startTime);
                            launchInfo.put(StringDecoder.decode(new byte[]{}, ""), endTime);
                            // Divides by 1000.0 to get a fractional value, for example 2500
                            // becomes 2.5.
                            launchInfo.put(StringDecoder.decode(new byte[]{}, ""), elapsed / 1000.0d);
                            params.put(StringDecoder.decode(new byte[]{}, ""), launchInfo);
                            // Sent as immediate with filtering off, so ItemFilter cannot suppress
                            // this launch report.
                            EventTracker.trackMapEventFull(StringDecoder.decode(new byte[]{}, ""), params, true, false);
                            EventTracker.getTag();
                            String message = StringDecoder.decode(new byte[]{}, "") + (elapsed / 1000.0d);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onActivityLeft(String label, long startTime, String detail, long endTime, long elapsed) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // resumeTracker ignores a missing scheduler silently, unlike the pause
                        // path, which logs.
                        EventTracker.resumeTracker();
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }
                });
            } catch (Exception ignored) {
            }
            try {
                // The scheduler type depends on whether the stored customer id matches the default
                // in ReportConfig.
                if (isConfigured()) {
                    tracker = new ActiveTracker();
                    String activeMessage = StringDecoder.decode(new byte[]{}, "") + userId;
                } else {
                    tracker = new EventQueue();
                    String queueMessage = StringDecoder.decode(new byte[]{}, "") + userId;
                }
            } catch (Exception ignored) {
            }
            try {
                // Anonymous HashMap subclass filled by an instance initializer with two entries.
                HashMap properties = new HashMap<String, Object>() {
                    {
                        put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                };
                // Sent queued rather than immediate, and without filtering.
                trackMapEventFull(StringDecoder.decode(new byte[]{}, ""), properties, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passes null params into MapPayload with immediate set; the filter is skipped, so
            // matchesParams never sees the null.
            trackMapEventFull(StringDecoder.decode(new byte[]{}, ""), null, true, false);
            try {
                app.util.EventTracker.trackEvent(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
                StringDecoder.decode(new byte[]{}, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes only a string preference; the customer id in ReportConfig and the chosen scheduler
     * are not changed.
     */
    public static void setUserId(String userId) {
        AppUtils.setStringPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
    }

    public static void trackEvent(String name, String json) {
        trackJsonEvent(name, json, false);
    }

    public static void trackEventWithFilter(String name, String value) {
        trackFilteredEvent(name, value, false);
    }

    public static void reset() {
    }

    /**
     * Sets a global flag in Flags that other code reads.
     */
    public static void setDebugEnabled(boolean enabled) {
        Flags.enabled = enabled;
    }

    static void onAppPaused() {
        pauseTracker();
    }

    /**
     * Forwards the event name to AttributionEvents and prints any exception, so attribution
     * failures do not interrupt tracking.
     */
    private static void logMessage(String message) {
        try {
            AttributionEvents.trackEvent(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String getTag() {
        return tag;
    }

    /**
     * Validates on the calling thread, then defers the work: the caller returns before the
     * preferences are written and flushNow runs.
     */
    public static void registerEndpoint(final String name, final String endpoint) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        } else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(endpoint)) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            StringDecoder.decode(new byte[]{}, "");
            ContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    DebugFlags.logDebug(EventTracker.getTag(), StringDecoder.decode(new byte[]{}, "") + name
                            + StringDecoder.decode(new byte[]{}, "") + endpoint);
                    String trimmed = endpoint;
                    // Strips one trailing slash, so "api/" becomes "api" and "api//" becomes
                    // "api/". The earlier isEmpty check keeps charAt(length - 1) in range.
                    if (trimmed.charAt(trimmed.length() - 1) == '/') {
                        trimmed = endpoint.substring(0, endpoint.length() - 1);
                    }
                    AppUtils.setStringPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), trimmed);
                    DebugFlags.logDebug(EventTracker.getTag(), StringDecoder.decode(new byte[]{}, "") + endpoint);
                    AppUtils.setStringPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), name);
                    // Called after both preferences are written. tracker is read when the runnable
                    // runs; it cannot be null here because this class never clears it.
                    EventTracker.tracker.flushNow();
                    try {
                        // Reports the untrimmed endpoint, not the stored trimmed one.
                        app.util.EventTracker.trackEventValue(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), endpoint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reads the static field once into a local, so the null check and the call see the same
     * instance.
     */
    private static void resumeTracker() {
        StringDecoder.decode(new byte[]{}, "");
        EventScheduler eventScheduler = tracker;
        if (eventScheduler != null) {
            eventScheduler.onResume();
        }
    }

    /**
     * Public hook that calls resetAndFlush on the scheduler; it does nothing if none exists.
     */
    public static void stopTracker() {
        EventScheduler eventScheduler = tracker;
        if (eventScheduler != null) {
            eventScheduler.resetAndFlush();
        }
    }

    /**
     * Unlike resumeTracker, a missing scheduler is logged as an error here.
     */
    private static void pauseTracker() {
        StringDecoder.decode(new byte[]{}, "");
        EventScheduler eventScheduler = tracker;
        if (eventScheduler == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            eventScheduler.onPause();
        }
    }

    /**
     * Sends an EmptyPayload immediately; no name or filter check applies.
     */
    public static void trackLaunch() {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        StringDecoder.decode(new byte[]{}, "");
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new EmptyPayload(), true);
    }

    /**
     * Falls back to a default id when none is stored. initWithUserId then saves whichever id is
     * used through ReportConfig.setCustomerId.
     */
    public static void init(Application application) {
        String customerId = ReportConfig.getCustomerId();
        if (TextUtils.isEmpty(customerId)) {
            customerId = StringDecoder.decode(new byte[]{}, "");
        }
        initWithUserId(application, customerId);
    }

    public static void trackEventOnly(String name, String value) {
        trackEventRaw(name, value, false);
    }

    /**
     * Returns "" when the preference has never been set, for example by setUserId.
     */
    public static String getStoredUserId() {
        return AppUtils.getStringPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static String getSdkVersion() {
        return SessionInfo.getVersion();
    }

    /**
     * The scheduler check comes before the name check, so an empty name is logged as a missing
     * scheduler when uninitialized. Names ending in a fixed suffix are also forwarded to
     * logMessage after dispatch.
     */
    public static void trackEventRaw(String name, String value, boolean immediate) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            String message = StringDecoder.decode(new byte[]{}, "") + name;
            if (TextUtils.isEmpty(name)) {
                return;
            }
            dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new TextPayload(name, value), immediate);
            if (name.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
                logMessage(name);
            }
        }
    }

    /**
     * Events that ItemFilter.matchesValue rejects are dropped without logging.
     */
    public static void trackFilteredEvent(String name, String value, boolean immediate) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        StringDecoder.decode(new byte[]{}, "");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (!ItemFilter.getInstance().matchesValue(name, value)) {
            String message = StringDecoder.decode(new byte[]{}, "") + name;
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new StringPayload(name, value), immediate);
    }

    public static boolean isConfigured() {
        return ReportConfig.customerIdMatchesDefault();
    }

    /**
     * Optional currency, precision, placement and country are passed as null, so sendRevenueJson
     * omits those keys.
     */
    public static void trackRevenue(String platform, String unitId, String unitName, String format, String network, double revenue) {
        trackRevenueDetailed(platform, unitId, unitName, format, network, revenue, null, null, null, null);
    }

    /**
     * The float is widened to double, so 0.1f reaches the payload as 0.10000000149011612.
     */
    public static void trackRevenueFloat(String platform, String unitId, String unitName, String format, String network, float revenue) {
        trackRevenueDetailed(platform, unitId, unitName, format, network, revenue, null, null, null, null);
    }

    /**
     * Produces two events: a JSON event through sendRevenueJson and trackObject, which is queued,
     * and an EventPayload through dispatch, which is immediate. There is no name check; the
     * tracker check alone guards both.
     */
    public static void trackRevenueDetailed(String platform, String unitId, String unitName, String format, String network, double revenue, String currency, String precision, String placement, String country) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(platform);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(unitId);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(network);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(revenue);
        sb.toString();
        // sourceId and sourceName are null in this path, so those JSON keys are omitted.
        sendRevenueJson(unitId, network, revenue, currency, precision, placement, country, null, null);
        dispatch(StringDecoder.decode(new byte[]{}, ""), new EventPayload(platform, unitId, unitName, format, network, revenue, currency, precision, placement, country));
    }

    /**
     * Same flow as trackRevenueDetailed, plus sourceId and sourceName in both the JSON and the
     * EventPayload.
     */
    public static void trackRevenueExtended(String platform, String unitId, String unitName, String format, String network, double revenue, String currency, String precision, String placement, String country, String sourceId, String sourceName) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(platform);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(unitId);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(network);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(revenue);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(currency);
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(sourceId);
        sb.toString();
        sendRevenueJson(unitId, network, revenue, currency, precision, placement, country, sourceId, sourceName);
        dispatch(StringDecoder.decode(new byte[]{}, ""), new EventPayload(platform, unitId, unitName, format, network, revenue, currency, precision, placement, country, sourceId, sourceName));
    }

    /**
     * JSONObject.put with a null value removes the key, so null arguments are left out of the
     * details object. A NaN or infinite revenue makes put throw; the exception is printed and no
     * JSON event is sent, while the caller still dispatches its EventPayload.
     */
    private static void sendRevenueJson(String unitId, String network, double revenue, String currency, String precision, String placement, String country, String sourceId, String sourceName) {
        try {
            JSONObject event = new JSONObject();
            JSONObject details = new JSONObject();
            details.put(StringDecoder.decode(new byte[]{}, ""), network);
            details.put(StringDecoder.decode(new byte[]{}, ""), unitId);
            details.put(StringDecoder.decode(new byte[]{}, ""), currency);
            details.put(StringDecoder.decode(new byte[]{}, ""), precision);
            details.put(StringDecoder.decode(new byte[]{}, ""), placement);
            details.put(StringDecoder.decode(new byte[]{}, ""), country);
            details.put(StringDecoder.decode(new byte[]{}, ""), revenue);
            details.put(StringDecoder.decode(new byte[]{}, ""), sourceId);
            details.put(StringDecoder.decode(new byte[]{}, ""), sourceName);
            event.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            event.put(StringDecoder.decode(new byte[]{}, ""), details);
            trackObject(StringDecoder.decode(new byte[]{}, ""), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued, not immediate; the scheduler check happens inside trackObjectEventWithFlag.
     */
    public static void trackObject(String name, JSONObject data) {
        trackObjectEventWithFlag(name, data, false);
    }

    public static void trackIntEvent(String name, int value) {
        trackIntEventWithFlag(name, value, false);
    }

    /**
     * Unlike trackEventRaw, every int event with a non-empty name is also forwarded to logMessage.
     */
    public static void trackIntEventWithFlag(String name, int value, boolean immediate) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        String message = StringDecoder.decode(new byte[]{}, "") + name;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new IntPayload(name, value), immediate);
        logMessage(name);
    }

    public static void trackMapEvent(String name, Map<String, Object> params) {
        trackMapEventWithFlag(name, params, false);
    }

    public static void trackMapEventWithFlag(String name, Map<String, Object> params, boolean immediate) {
        trackMapEventFull(name, params, immediate, true);
    }

    /**
     * applyFilter lets internal startup and launch reports bypass ItemFilter. The public
     * trackMapEventWithFlag path always passes true, so caller events are filtered.
     */
    public static void trackMapEventFull(String name, Map<String, Object> params, boolean immediate, boolean applyFilter) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        StringDecoder.decode(new byte[]{}, "");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Short-circuit evaluation means matchesParams is not called when filtering is off.
        if (applyFilter && !ItemFilter.getInstance().matchesParams(name, params)) {
            String message = StringDecoder.decode(new byte[]{}, "") + name;
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new MapPayload(name, params), immediate);
    }

    /**
     * Wraps the name and optional data in a new object; when data is null, that key is left out.
     * There is no scheduler check here, so an uninitialized call reaches trackObjectEventWithFlag,
     * which logs the error.
     */
    public static void trackObjectEvent(String name, JSONObject data) {
        try {
            JSONObject wrapper = new JSONObject();
            wrapper.put(StringDecoder.decode(new byte[]{}, ""), name);
            if (data != null) {
                wrapper.put(StringDecoder.decode(new byte[]{}, ""), data);
            }
            trackObject(StringDecoder.decode(new byte[]{}, ""), wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no name or filter check here; a null or empty name is passed straight into
     * JsonPayload.
     */
    public static void trackObjectEventWithFlag(String name, JSONObject data, boolean immediate) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        StringDecoder.decode(new byte[]{}, "");
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new JsonPayload(name, data), immediate);
    }

    /**
     * If the string cannot be parsed, the exception is printed and the event is dropped, and the
     * caller is not told.
     */
    public static void trackJsonEvent(String name, String json, boolean immediate) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        StringDecoder.decode(new byte[]{}, "");
        try {
            trackObjectEventWithFlag(name, new JSONObject(json), immediate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatched immediately with no filter check.
     */
    public static void trackStringEvent(String name, String value) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        String message = StringDecoder.decode(new byte[]{}, "") + name;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new ValuePayload(name, value), true);
    }

    /**
     * Enabling or disabling is delegated entirely to the scheduler; before init, the call is
     * logged and ignored.
     */
    public static void setTrackingEnabled(boolean enabled) {
        String message = StringDecoder.decode(new byte[]{}, "") + enabled;
        EventScheduler eventScheduler = tracker;
        if (eventScheduler == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        eventScheduler.setEnabled(enabled);
    }

    /**
     * Same checks as trackStringEvent, but wraps the arguments in a PairPayload.
     */
    public static void trackPairEvent(String name, String value) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        String message = StringDecoder.decode(new byte[]{}, "") + name;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new PairPayload(name, value), true);
    }

    /**
     * Fixes immediate to true; the revenue methods use it.
     */
    private static void dispatch(String type, Payload payload) {
        dispatchEvent(type, payload, true);
    }

    /**
     * Single gateway to the scheduler for every event path; it reads the static field once so a
     * concurrent assignment cannot split the check from the call.
     */
    private static void dispatchEvent(String type, Payload payload, boolean immediate) {
        EventScheduler eventScheduler = tracker;
        if (eventScheduler == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            eventScheduler.trackEvent(type, payload, immediate);
        }
    }

    /**
     * Requires a positive id and non-empty name and endpoint; otherwise it logs and stores
     * nothing.
     */
    public static void trackUpload(final long id, final String name, final String endpoint) {
        if (tracker == null) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        } else if (id <= 0 || TextUtils.isEmpty(name) || TextUtils.isEmpty(endpoint)) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            StringDecoder.decode(new byte[]{}, "");
            ContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    DebugFlags.logDebug(EventTracker.getTag(), StringDecoder.decode(new byte[]{}, "") + id
                            + StringDecoder.decode(new byte[]{}, "") + name
                            + StringDecoder.decode(new byte[]{}, "") + endpoint);
                    String trimmed = endpoint;
                    // Same single trailing-slash strip as registerEndpoint; the isEmpty check
                    // guarantees at least one character.
                    if (trimmed.charAt(trimmed.length() - 1) == '/') {
                        trimmed = endpoint.substring(0, endpoint.length() - 1);
                    }
                    // Two replacements run in order on the trimmed endpoint: the first deletes
                    // every occurrence of one token, then the second substitutes another. Swapping
                    // them could change the result when the tokens overlap.
                    String replace = trimmed.replace(StringDecoder.decode(new byte[]{}, ""), "")
                            .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    DebugFlags.logDebug(EventTracker.getTag(), StringDecoder.decode(new byte[]{}, "") + replace);
                    AppUtils.setStringPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), replace);
                    // The id is saved twice, as a long and as its decimal string under a separate
                    // key. For example, 42 is stored as 42L and as "42".
                    AppUtils.setLongPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), id);
                    AppUtils.setStringPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "" + id);
                    AppUtils.setStringPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), name);
                    // Flush runs only after all four preferences are written on the main thread.
                    EventTracker.tracker.flushNow();
                }
            });
        }
    }
}
