package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import app.data.Group;
import app.eventbus.EventBus;
import app.eventbus.EventListener;
import app.eventbus.EventType;
import app.model.ErrorResponse;
import app.payload.AppInfoResponse;
import app.payload.CountResponse;
import app.payload.SettingsResponse;
import app.protocol.Message;
import com.appsflyer.ServerEndpoints;
import com.appsflyer.JsonCodec;
import server.SessionServer;
import settings.SettingsStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The real-time session as the app's start sets it going, against the session stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    /**
     * Records each event with its type in arrival order. The blocking queue accepts adds from any
     * thread.
     */
    private final EventListener recorder = (type, data) -> events.add(new Object[]{type, data});

    @Before
    public void listen() {
        for (EventType type : new EventType[]{EventType.OPENED, EventType.CLOSED, EventType.FAILED, EventType.MESSAGE_RECEIVED}) {
            EventBus.getInstance().addListener(recorder, type);
        }
    }

    @After
    public void noEndpoints() {
        // Clears the endpoints so no later test connects to a server that is already closed.
        pointEndpointsAt();
    }

    /** The endpoint list the settings store hands the dispatcher; the code names none, so the test gives it. */
    private static void pointEndpointsAt(String... urls) {
        ServerEndpoints.urls = urls;
        // The refresh has to come before the dispatcher rebuild below, or the rebuild reads the
        // old list.
        SettingsStore.getInstance().refresh();
        Dispatcher.getInstance().setOverrideId(null); // the dispatcher builds its endpoint list again
    }

    private Object await(EventType type) throws InterruptedException {
        // Skips events of other types. Each poll waits up to 10 s, and the wait fails only when no
        // event at all arrives in that time.
        for (Object[] event; (event = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (event[0] == type) {
                return event[1];
            }
        }
        throw new AssertionError("no " + type);
    }

    private static boolean retryPending() throws Exception {
        Field field = RetryScheduler.class.getDeclaredField("handler");
        field.setAccessible(true);
        // True while the retry task is posted and has not yet run.
        return ((Handler) field.get(RetryScheduler.getInstance())).hasCallbacks(RetryScheduler.getInstance().retryTask);
    }

    @Test
    public void sessionOpensSendsReceivesAndClosesThenTheRetryWaitsForTheNetwork() throws Exception {
        // This server echoes each text frame back.
        try (SessionServer server = new SessionServer(text -> text)) {
            pointEndpointsAt(server.url());
            ConnectionManager.getInstance().connect();
            await(EventType.OPENED);
            assertTrue(ConnectionManager.getInstance().isConnected());

            CountResponse request = new CountResponse();
            request.payload.code = 3;
            assertTrue(Dispatcher.getInstance().sendRequest(request));
            String sent = server.takeReceived(10);
            // The request goes out exactly as the codec's JSON.
            assertEquals(JsonCodec.getInstance().toJson(request), sent);

            Message echoed = (Message) await(EventType.MESSAGE_RECEIVED);
            assertEquals(sent, echoed.body);
            // In an untyped map, numbers decode as doubles, so 3 reads back as 3.0.
            assertEquals(3.0, ((Map<?, ?>) echoed.payload).get("code"));

            // A message the server starts also arrives as MESSAGE_RECEIVED.
            server.send("{\"command\":\"push\",\"token\":\"t1\",\"payload\":{\"version\":7}}");
            Message pushed = (Message) await(EventType.MESSAGE_RECEIVED);
            assertEquals("push", pushed.command);
            assertEquals("t1", pushed.token);

            server.closeSocket();
            await(EventType.CLOSED);
            assertEquals(ConnectionManager.State.DISCONNECTED, ConnectionManager.getInstance().getState());
            // Runs the close handling on the main looper, which posts the retry.
            ShadowLooper.idleMainLooper();
            assertTrue(retryPending());
            // after the first backoff (1 s) the retry runs; the network check's service name is hidden, so it finds
            // no network and does not connect
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(retryPending());
            assertEquals(ConnectionManager.State.DISCONNECTED, ConnectionManager.getInstance().getState());
        }
    }

    @Test
    public void onlySettingsAndAppInfoRequestsGoOutWhileTheSessionIsNotConnected() throws Exception {
        // With no socket at all, even a settings request is refused.
        assertFalse(Dispatcher.getInstance().sendRequest(new SettingsResponse())); // no socket at all
        // This server never replies.
        try (SessionServer server = new SessionServer(text -> null)) {
            pointEndpointsAt(server.url());
            ConnectionManager.getInstance().connect();
            await(EventType.OPENED);
            // the socket stays open while the session is told it is not connected
            EventBus.getInstance().notifyListeners(EventType.CLOSED, null);
            assertFalse(ConnectionManager.getInstance().isConnected());

            assertFalse(Dispatcher.getInstance().sendRequest(new CountResponse()));
            assertTrue(Dispatcher.getInstance().sendRequest(new SettingsResponse()));
            assertTrue(Dispatcher.getInstance().sendRequest(new AppInfoResponse()));
            assertEquals(JsonCodec.getInstance().toJson(new SettingsResponse()), server.takeReceived(10));
            assertEquals(JsonCodec.getInstance().toJson(new AppInfoResponse()), server.takeReceived(10));
            // Only those two frames arrived; the refused CountResponse never reached the server.
            assertNull(server.takeReceived(0));
            // Drops the earlier CLOSED so the wait below sees the real one.
            events.clear();
            server.closeSocket();
            await(EventType.CLOSED);
        }
    }

    @Test
    public void failedConnectsBackOffDoublingUpToSixtySeconds() throws Exception {
        // One port that refuses connections and one unparsable address, so every connect fails.
        pointEndpointsAt("ws://127.0.0.1:1/", "not an address");
        // Starts the backoff again at 1 s.
        RetryScheduler.getInstance().reset();
        // The delay doubles from 1 s; 64 would pass the cap, so it stays at 60.
        for (long expected : new long[]{1, 2, 4, 8, 16, 32, 60, 60}) {
            ConnectionManager.getInstance().connect();
            await(EventType.CLOSED);
            ShadowLooper.idleMainLooper();
            // One millisecond short of the delay, the retry is still pending, and the next
            // millisecond runs it.
            ShadowLooper.idleMainLooper(expected * 1000 - 1, TimeUnit.MILLISECONDS);
            assertTrue(retryPending());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            assertFalse("retry after " + expected + " s", retryPending());
        }
    }

    @Test
    public void messagesOfEachFamilyRoundTripThroughTheCodec() {
        CountResponse count = new CountResponse();
        count.token = "tok";
        count.payload.retries = 2;
        CountResponse countBack = JsonCodec.getInstance().fromJson(JsonCodec.getInstance().toJson(count), CountResponse.class);
        assertEquals("tok", countBack.token);
        assertEquals(2, countBack.payload.retries);

        ErrorResponse error = JsonCodec.getInstance().fromJson("{\"command\":\"error\",\"payload\":{\"code\":404,\"message\":\"gone\"}}", ErrorResponse.class);
        assertEquals(404, error.payload.code);
        assertEquals("gone", JsonCodec.getInstance().fromJson(JsonCodec.getInstance().toJson(error), ErrorResponse.class).payload.message);

        // JSON with no command still fills the payload, and id reads as a long.
        Group group = JsonCodec.getInstance().fromJson("{\"payload\":{\"id\":12}}", Group.class);
        assertNotNull(group.payload);
        assertEquals(12L, JsonCodec.getInstance().fromJson(JsonCodec.getInstance().toJson(group), Group.class).payload.id);
    }
}
