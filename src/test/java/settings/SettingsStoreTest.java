package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import app.prefs.AppConfig;
import app.util.AppInfo;

import com.appsflyer.AppGlobals;
import com.appsflyer.ServerEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric creates and starts the app's Application before each test, so AppGlobals and
 * AppConfig are expected to hold that same instance here.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void theStartSetsUpTheContextAndTheStoresDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppGlobals.getApplication());
        assertSame(app, AppConfig.getApplication());
        assertSame(Looper.getMainLooper(), AppGlobals.getMainHandler().getLooper());

        SettingsStore store = SettingsStore.getInstance();
        // assertSame: the store hands out the endpoint list itself, not an equal copy.
        assertSame(ServerEndpoints.urls, store.getEntries());
        // A fresh store gives empty strings for user id, token and channel, but null, not an empty
        // value, for attributes.
        assertEquals("", store.getUserId());
        assertEquals("", store.getToken());
        assertEquals("", store.getChannel());
        assertNull(store.getAttributes());
        // no channel: the app id is the package name
        assertEquals(app.getPackageName(), AppInfo.getAppId(app));
    }
}
