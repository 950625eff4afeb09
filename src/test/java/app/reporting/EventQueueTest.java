package app.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import app.payload.IntPayload;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    private static Object field(Object owner, String name) throws Exception {
        // A null owner reads a static field of EventTracker, and any other owner reads an instance
        // field of EventQueue. A wrong name throws NoSuchFieldException.
        Field f = (owner == null ? EventTracker.class : EventQueue.class).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static int pending(EventQueue queue) throws Exception {
        List<?> events = (List<?>) field(queue, "pendingEvents");
        // The size is read while holding the list's own monitor, so the read is ordered with
        // writers that lock the same list.
        synchronized (events) {
            return events.size();
        }
    }

    @Test
    public void eventsStayQueuedWhileTheHiddenServerAddressGetsNothing() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port. The real port is read back when the endpoint
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // the app's start made the tracker; the endpoint is registered as the code's own call does
            EventQueue queue = (EventQueue) field(null, "tracker");
            // The app's start may already have queued events, so the count is taken as a baseline.
            int before = pending(queue);
            EventTracker.registerEndpoint("events", "http://127.0.0.1:" + server.getAddress().getPort() + "/events/");
            // Runs anything the registration posted to the main looper before events are tracked.
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 10; i++) {
                EventTracker.trackIntEvent("level", i);
            }
            EventTracker.trackStringEvent("result", "won");
            // Drains the queue's own looper so any scheduled send has run before the counts are
            // checked.
            shadowOf(((Handler) field(queue, "handler")).getLooper()).idle();

            // the address and the network service are hidden strings: no send happens and nothing is lost
            assertEquals(0, requests.get());
            // Ten int events plus one string event.
            assertEquals(before + 11, pending(queue));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aBatchIsFlushedAtTenEventsOnTheImmediateFlagOnPauseAndEverySixtySeconds() throws Exception {
        EventQueue queue = new EventQueue();
        ShadowLooper worker = shadowOf(((Handler) field(queue, "handler")).getLooper());
        // With the worker paused, posted tasks stay pending, so isIdle tells whether a flush was
        // scheduled.
        worker.pause();

        for (int i = 0; i < 9; i++) {
            queue.trackEvent("event", new IntPayload("level", i), false);
        }
        // Nine events are one short of the batch size, so nothing is scheduled.
        assertTrue(worker.isIdle());
        queue.trackEvent("event", new IntPayload("level", 9), false);
        assertFalse(worker.isIdle());
        worker.idle();
        // A flush that does not send leaves all ten events in the list.
        assertEquals(10, pending(queue));

        // The immediate flag schedules a flush whatever the count.
        queue.trackEvent("event", new IntPayload("level", 10), true);
        assertFalse(worker.isIdle());
        worker.idle();

        queue.onPause();
        assertFalse(worker.isIdle());
        worker.idle();

        // The periodic flush is due at 60 s. One second short leaves the worker idle, and the last
        // second makes the flush due.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(worker.isIdle());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(worker.isIdle());
        worker.idle();
        // Events 0 through 10 make eleven, and all are still pending.
        assertEquals(11, pending(queue));
    }
}
