package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import app.prefs.AppConfig;
import app.util.AppInfo;

import com.appsflyer.c;
import com.appsflyer.e_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void theStartSetsUpTheContextAndTheStoresDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, c.e());
        assertSame(app, AppConfig.getApplication());
        assertSame(Looper.getMainLooper(), c.f().getLooper());

        SettingsStore store = SettingsStore.getInstance();
        assertSame(e_2.e, store.getEntries());
        assertEquals("", store.getUserId());
        assertEquals("", store.getToken());
        assertEquals("", store.getChannel());
        assertNull(store.getAttributes());
        // no channel: the app id is the package name
        assertEquals(app.getPackageName(), AppInfo.getAppId(app));
    }

    @Test
    public void aStoredRecordIsReadOnRefreshButItsFieldsAreNamedByHiddenKeys() {
        SettingsStore store = SettingsStore.getInstance();
        store.store("{\"userId\":\"42\",\"token\":\"abc\",\"status\":\"ok\"}");
        store.storeNonEmpty("");
        store.refresh();
        // the record's user id, token and status keys are hidden strings, so the defaults stay
        assertEquals("", store.getUserId());
        assertEquals("", store.getToken());
        assertSame(e_2.e, store.getEntries());
        assertTrue(store.getAttributes() == null);
    }
}
