/*
 * Buffers named events with their payloads in memory and uploads them to a server in batches,
 * using a base URL read from a stored preference. Callers enqueue events through trackEvent. A
 * flush is requested when ten events have built up since the counter last reset, on an immediate
 * request, on pause or enable, and by a 60-second timer on the main handler. Each request becomes
 * message 1 on a private background thread, which runs flushEvents. Until a GET request returns a
 * starting id, flushes only repeat that request; after that, each flush drains the queue, numbers
 * new events, posts them, and puts them back at the front if the upload fails.
 */
package app.reporting;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import network.HttpClient;
import app.payload.Payload;
import app.util.DeviceInfo;
import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locks are taken in one order: queueLock on the outside and pendingEvents on the inside;
 * trackEvent takes only the inner lock.
 */
public class EventQueue implements EventScheduler {
    /**
     * Events waiting to be sent, guarded by its own monitor; events put back after a failure go in
     * at index 0 so they are sent before newer ones.
     */
    private final List<PendingEvent> pendingEvents = new LinkedList<>();
    /**
     * When false, flushEvents returns without sending, but trackEvent still queues events.
     */
    private boolean enabled = true;
    
    private final Map<String,List<PendingEvent>> eventsByTime = new HashMap<>();
    /**
     * Counts trackEvent calls since the last reset; it returns to 0 when it reaches 10 or when an
     * event asks for an immediate flush.
     */
    private int eventCount = 0;
    /**
     * Held for the whole drain, send and restore sequence in flushEvents.
     */
    private final Object queueLock = new Object();
    private boolean initialized = false; // Set once the server returned the starting event id

    /**
     * Blocks a second starting-id request while one is pending; every callback and catch path
     * clears it.
     */
    private boolean requestInFlight = false;
    private static String logTag = "";
    private final Context appContext;

    static {
        logTag = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Posted on the main handler; it requests a flush and then re-posts itself, so flushes repeat
     * every delayInterval until cancelScheduledFlush removes it.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            requestFlush();
            scheduleFlush();
        }
    };
    private final long delayInterval = 60000; // 60 seconds
    private boolean isEnabledByConfig = false;
    long lastSentTime = 0;
    int retryCount = 0;
    /**
     * Starts at construction time; sendEvents raises it on every send, so each request carries a
     * strictly larger value.
     */
    private long eventTimestamp = System.currentTimeMillis();
    /**
     * Highest event id known so far; it changes only through setLastEventId, which never lowers
     * it.
     */
    private long lastEventId = 0;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * The starting-id request is made only when the session has an id of 0 or more and a non-empty
     * token.
     */
    EventQueue() {
        appContext = ContextHolder.getContext();
        isEnabledByConfig = ContextUtils.isConfigEnabled(appContext);
        // Must run before anything can call requestFlush, because sendFlushMessage dereferences
        // handler.
        startHandlerThread();
        scheduleFlush();
        long userId = SessionInfo.getId();
        String token = SessionInfo.getToken();
        if (userId >= 0 && !TextUtils.isEmpty(token)) {
            fetchServerTime();
        }
    }

    /**
     * The looper thread runs flushEvents for message 1, so the blocking upload in sendEvents never
     * runs on the main thread.
     */
    private void startHandlerThread() {
        handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    flushEvents();
                }
            }
        };
    }

    /**
     * Does nothing once initialized, while a request is pending, or when there is no network. The
     * URL carries the session id, the token and the current milliseconds, and the GET is
     * asynchronous. A status of 0 gives a nested long that becomes the id baseline; any other
     * status, or a null body, is reported through EventTracker, and initialized stays false so the
     * next flush tries again.
     */
    private void fetchServerTime() {
        if (!initialized && !requestInFlight) {
            if (!DeviceInfo.isNetworkConnected(appContext)) return;
            try {
                final String urlStr = buildUrlWithPath(StringDecoder.decode(new byte[]{}, "") + SessionInfo.getId() + StringDecoder.decode(new byte[]{}, "") + SessionInfo.getToken() + StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis());
                // Set before the call so that a flush arriving during the request does not start
                // another one.
                requestInFlight = true;

                HttpClient.get(urlStr, new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Cleared first so that any outcome below lets a later flush retry.
                        requestInFlight = false;

                        try {
                            String responseStr = response.body().string();
                            if (responseStr != null) {
                                JSONObject resJson = new JSONObject(responseStr);
                                long status = resJson.getLong(StringDecoder.decode(new byte[]{}, ""));
                                if (status == 0) {
                                    long timestamp = resJson.getJSONObject(StringDecoder.decode(new byte[]{}, "")).getLong(StringDecoder.decode(new byte[]{}, ""));
                                    // A baseline lower than the current lastEventId is ignored.
                                    setLastEventId(timestamp);
                                    // Nothing in this class sets this back to false, so after this
                                    // flushEvents goes straight to sending.
                                    initialized = true;
                                    // Sends any events that were queued while the baseline was
                                    // missing.
                                    requestFlush();
                                    StringDecoder.decode(new byte[]{}, "");
                                    String timestampStr = StringDecoder.decode(new byte[]{}, "") + timestamp;
                                } else
                                    try {
                                        app.util.EventTracker.trackEvent(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + status);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            } else
                                try {
                                    app.util.EventTracker.trackEvent(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + urlStr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Clears the flag again when parsing or reading the body throws.
                            requestInFlight = false;
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure the flag is cleared, and the next flushEvents
                        // retries.
                        requestInFlight = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Covers exceptions from building the URL or starting the call.
                requestInFlight = false;
            }
        }
    }

    /**
     * Exceptions from the main handler are ignored.
     */
    private void cancelScheduledFlush() {
        try {
            ContextHolder.getMainHandler().removeCallbacks(flushRunnable);
        } catch (Exception e) {
        }
    }

    private long getLastEventId() {
        return lastEventId;
    }

    /**
     * Removing the runnable first leaves at most one pending copy, so each call restarts the
     * 60-second countdown instead of adding another one.
     */
    private void scheduleFlush() {
        try {
            ContextHolder.getMainHandler().removeCallbacks(flushRunnable);
        } catch (Exception e) {
        }
        try {
            ContextHolder.getMainHandler().postDelayed(flushRunnable, delayInterval);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the handler thread. With no network, no token or a non-positive id, it logs and
     * returns, and every event stays queued.
     */
    private void flushEvents() {
        if (!DeviceInfo.isNetworkConnected(appContext) || TextUtils.isEmpty(SessionInfo.getToken()) || SessionInfo.getId() <= 0) {
            app.util.DebugFlags.logDebug(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Before a baseline exists no ids can be assigned, so only the starting-id request is
        // triggered and the queue is left as it is.
        if (!initialized) {
            fetchServerTime();
            return;
        }

        synchronized (queueLock) {
            if (!enabled) {
                StringDecoder.decode(new byte[]{}, "");
                return;
            }
            List<PendingEvent> events;
            synchronized (pendingEvents) {
                // An empty queue returns without any network request.
                if (pendingEvents.size() == 0) return;
                events = new LinkedList<>();
                for (PendingEvent event : pendingEvents) {
                    events.add(event);
                }
                // The queue is emptied before the upload, so events added during the send go into
                // the empty list and wait for the next flush.
                pendingEvents.clear();
            }

            if (!events.isEmpty()) {
                // Takes a separate copy to put back, because events is cleared after the restore.
                List<PendingEvent> backup = new LinkedList<PendingEvent>(events);
                if (!sendEvents(events)) {
                    for (PendingEvent event : backup) {
                        // Resetting the ids means the events are renumbered on their next send.
                        // For example, with lastEventId at 100, three events get 101 to 103; if
                        // the send fails, lastEventId stays at 103 and the retry numbers them 104
                        // to 106.
                        event.setId(0);
                        event.setAttempts(0);
                    }
                    synchronized (pendingEvents) {
                        // Index 0 puts them, in their original order, ahead of events queued
                        // during the failed upload.
                        pendingEvents.addAll(0, backup);
                    }
                    events.clear();
                }
            }
        }
    }

    @Override
    public void resetAndFlush() {
        // Clears retryCount and then requests a flush.
        retryCount = 0;
        requestFlush();
    }

    /**
     * Asynchronous: it only posts message 1, and the work happens in flushEvents on the handler
     * thread.
     */
    public void requestFlush() {
        sendFlushMessage(1);
    }

    @Override
    public void onPause() {
        // Requests a flush when the host pauses.
        requestFlush();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void flushNow() {
        requestFlush();
    }

    /**
     * Upload endpoint: buildUrl with a decoded separator, with params used as the query part.
     */
    private String buildRequestUrl(String params) {
        return buildUrl(StringDecoder.decode(new byte[]{}, ""), params);
    }

    @Override
    public void trackEvent(String eventName, Payload payload, boolean flushImmediately) {
        eventCount += 1;
        synchronized (pendingEvents) {
            PendingEvent event = new PendingEvent(eventName, payload);
            pendingEvents.add(event);
        }
        app.util.DebugFlags.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + eventName);
        int batchSize = 10;
        if (eventCount >= batchSize || flushImmediately) {
            eventCount = 0;
            requestFlush();
        }
    }

    /**
     * Removing messages of the same type that are still waiting merges bursts into one queued
     * flush. A flush that is already running is not affected, so at most one more follows it.
     */
    public void sendFlushMessage(int messageType) {
        handler.removeMessages(messageType);
        handler.sendEmptyMessage(messageType);
    }


    /**
     * Blocking upload of one batch. It returns true only when the server replies with code 0 and a
     * data object; a null response, a non-zero code, or a parse or JSON build error gives false,
     * and flushEvents then puts the batch back.
     */
    private boolean sendEvents(List<PendingEvent> events) {
        long userId = SessionInfo.getId();
        long lastId = 0;

        String campaignDate = ContextUtils.getCampaignDate(ContextHolder.getContext());
        int campaignVersion = ContextUtils.getCampaignVersion(ContextHolder.getContext());
        int reportingTime = AppUtils.currentTimeSeconds();
        JSONArray eventsArray = new JSONArray();
        JSONObject root = new JSONObject();
        try {

            // nextId starts at the baseline, and lastId ends as the id of the last event in the
            // batch. For example, with a baseline of 100 and two unnumbered events, they get 101
            // and 102, and both lastEventId and lastId become 102.
            long nextId = getLastEventId();
            lastId = nextId;
            for (PendingEvent event : events) {
                // The count is raised on every send; processResponse re-queues only events whose
                // count is 1.
                event.setAttempts(event.getAttempts() + 1);
                // Events without an id take the next one in sequence
                if (event.getId() == 0) {
                    nextId += 1;
                    setLastEventId(nextId);
                    event.setId(nextId);
                }
                lastId = event.getId();
                JSONObject eventObject = new JSONObject();
                eventObject.put(StringDecoder.decode(new byte[]{}, ""), event.getId());
                eventObject.put(StringDecoder.decode(new byte[]{}, ""), event.getCreatedAt());
                eventObject.put(StringDecoder.decode(new byte[]{}, ""), event.getEventName());
                eventObject.put(StringDecoder.decode(new byte[]{}, ""), event.getPayload().toJson());
                eventsArray.put(eventObject);
            }
            root.put(StringDecoder.decode(new byte[]{}, ""), userId);
            root.put(StringDecoder.decode(new byte[]{}, ""), SessionInfo.getToken());
            root.put(StringDecoder.decode(new byte[]{}, ""), lastId);
            root.put(StringDecoder.decode(new byte[]{}, ""), reportingTime);
            root.put(StringDecoder.decode(new byte[]{}, ""), campaignDate);
            root.put(StringDecoder.decode(new byte[]{}, ""), campaignVersion);
            // The events array is sent as a JSON string inside root, not as a nested array.
            root.put(StringDecoder.decode(new byte[]{}, ""), eventsArray.toString());
            // Keep the timestamp increasing and never behind the current time
            eventTimestamp += 1;
            long now = System.currentTimeMillis();
            // Example: a stored value of 5000 with now at 4000 gives 5001; with now at 9000 it
            // jumps to 9000.
            if (eventTimestamp < now) {
                eventTimestamp = now;
            }
            root.put(StringDecoder.decode(new byte[]{}, ""), eventTimestamp);
            String rid = StringDecoder.decode(new byte[]{}, "") + lastId + StringDecoder.decode(new byte[]{}, "") + eventTimestamp;
            String args = root.toString();
            if (app.util.DebugFlags.isEnabled()) {
                app.util.DebugFlags.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + args);
            }
            String url = buildRequestUrl("");
            // Synchronous call on the handler thread; a null result is reported together with the
            // URL.
            String responseStr = HttpClient.post(url, args);
            if (app.util.DebugFlags.isEnabled()) {
                app.util.DebugFlags.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + responseStr);
            }
            if (responseStr == null) {
                try {
                    app.util.EventTracker.trackEvent(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                try {
                    JSONObject jsonResponse = new JSONObject(responseStr);
                    long httpCode = jsonResponse.getLong(StringDecoder.decode(new byte[]{}, ""));
                    // Any non-zero code fails the whole batch.
                    if (httpCode != 0) return false;
                    JSONObject data = jsonResponse.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    // processResponse catches its own exceptions, so once the code is 0 this
                    // returns true even if the error list cannot be parsed.
                    processResponse(data, events);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the server's last id, a required string field and an errors array; a missing field
     * throws, is caught, and skips both the re-queue and the id update. An error entry with status
     * -1 whose id matches an event on its first attempt resets that event and puts it back at the
     * front of the queue; matching events on later attempts are dropped.
     */
    private void processResponse(JSONObject response, List<PendingEvent> events) {
        try {
            long lastId;
            lastId = response.getLong(StringDecoder.decode(new byte[]{}, ""));
            response.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONArray errors = response.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
            List<PendingEvent> failedEvents = new LinkedList<PendingEvent>();
            if (errors != null && errors.length() > 0 && events != null && events.size() > 0) {
                for (int i = 0; i < errors.length(); i++) {
                    JSONObject err = errors.getJSONObject(i);
                    long eventId = err.getLong(StringDecoder.decode(new byte[]{}, ""));
                    int status = err.getInt(StringDecoder.decode(new byte[]{}, ""));
                    // Any other status is ignored, so those events count as delivered.
                    if (status == -1) {
                        String sid = StringDecoder.decode(new byte[]{}, "") + eventId;
                        for (PendingEvent potential : events) {
                            if (potential.getId() == eventId) {
                                int retryAttempt = potential.getAttempts();
                                String retryStr = StringDecoder.decode(new byte[]{}, "") + eventId + StringDecoder.decode(new byte[]{}, "") + retryAttempt;
                                // Only events on their first attempt are re-queued
                                if (potential.getAttempts() == 1) {
                                    // Reset and re-add to the queue for one retry
                                    potential.setId(0);
                                    potential.setAttempts(0);
                                    failedEvents.add(potential);
                                }
                            }
                        }
                    }
                }
            }
            // Raises the baseline to the server's value, but only when that value is higher.
            setLastEventId(lastId);
            if (!failedEvents.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, failedEvents);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void removeExpiredEvents(List<PendingEvent> events, int lastId) {
        Iterator<PendingEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            PendingEvent event = iterator.next();
            long eventId = event.getId();
            if (eventId == 0) continue;
            if (lastId >= eventId) {
                String idStr = StringDecoder.decode(new byte[]{}, "") + event.getId();
                iterator.remove();
            }
        }
    }

    private void removeExpiredFromMap(Map<Long, List<PendingEvent>> eventsMap, int lastId) {
        if (eventsMap == null) return;
        Iterator<Map.Entry<Long, List<PendingEvent>>> it = eventsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, List<PendingEvent>> entry = it.next();
            List<PendingEvent> events = entry.getValue();
            removeExpiredEvents(events, lastId);
            if (events.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Rebuilds the URL from the saved preference, keeping only its scheme, host, path and query.
     * The template is joined to an existing query or replaces an empty one, and one trailing slash
     * is removed from the path: for example, "/api/" becomes "/api". Any exception returns an
     * empty string.
     */
    private String buildUrl(final String separator, final String template) {
        String url = "";
        try {
            String savedUrl = AppUtils.getStringPref(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
            if (app.util.DebugFlags.isEnabled()) {
                String debugMessage = StringDecoder.decode(new byte[]{}, "") + savedUrl;
            }
            final Uri eventsUrl = Uri.parse(savedUrl);
            final String eventsScheme = eventsUrl.getScheme();
            final String eventsDomain = eventsUrl.getHost();
            final String eventsPath = eventsUrl.getPath();
            String eventsQuery = eventsUrl.getQuery();
            if (!TextUtils.isEmpty(template)) {
                if (!TextUtils.isEmpty(eventsQuery) && !TextUtils.equals(eventsQuery, StringDecoder.decode(new byte[]{}, ""))) {
                    eventsQuery = eventsQuery + StringDecoder.decode(new byte[]{}, "") + template;
                } else {
                    eventsQuery = template;
                }
            }
            if (app.util.DebugFlags.isEnabled()) {
                String debugMessage = StringDecoder.decode(new byte[]{}, "") + eventsScheme + StringDecoder.decode(new byte[]{}, "") + eventsDomain + StringDecoder.decode(new byte[]{}, "") + eventsPath + StringDecoder.decode(new byte[]{}, "") + eventsQuery;
            }
            String strippedPath = eventsPath;
            if (eventsPath != null && !TextUtils.isEmpty(eventsPath)) {
                int len = eventsPath.length();
                if (len > 0) {
                    if (eventsPath.charAt(len - 1) == '/') {
                        strippedPath = eventsPath.substring(0, len - 1);
                    }
                }
            }
            url = eventsScheme + StringDecoder.decode(new byte[]{}, "") + eventsDomain + strippedPath + separator + (TextUtils.isEmpty(eventsQuery) ? "" : (StringDecoder.decode(new byte[]{}, "") + eventsQuery));
            if (app.util.DebugFlags.isEnabled()) {
                String debugMessage = StringDecoder.decode(new byte[]{}, "") + separator + StringDecoder.decode(new byte[]{}, "") + url;
            }
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Passes the given string as the query part of the URL, with a decoded separator.
     */
    private String buildUrlWithPath(final String append) {
        return this.buildUrl(StringDecoder.decode(new byte[]{}, ""), append);
    }

    /**
     * Only raises the value. For example, with 100 stored, a call with 90 or with 100 leaves 100.
     */
    private void setLastEventId(long eventId) {
        if (this.lastEventId < eventId) {
            this.lastEventId = eventId;
        } else {
            StringDecoder.decode(new byte[]{}, "");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling keeps queued events; enabling requests a flush to send the backlog.
        this.enabled = enabled;
        if (enabled) {
            requestFlush();
        }
    }

    @Override
    public void scheduleFlushDelayed() {
        // Restarts the 60-second periodic flush timer.
        scheduleFlush();
    }
}
