package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each test gets a fresh Application from Robolectric, so values written here do not carry into
 * the other test.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void valuesAreKeptPerKeyAndANullContextGivesTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.putInt(app, "shows", 3);
        PrefsHelper.putLong(app, "last", 1234L);
        PrefsHelper.putString(app, "name", "tube");
        PrefsHelper.putBoolean(app, "sound", true);
        assertEquals(3, PrefsHelper.getInt(app, "shows", 0));
        assertEquals(1234L, PrefsHelper.getLong(app, "last", 0L));
        assertEquals("tube", PrefsHelper.getString(app, "name", null));
        assertTrue(PrefsHelper.getBoolean(app, "sound", false));
        assertEquals(0, PrefsHelper.getInt(app, "other", 0));

        // A null context writes nothing and reads back the caller's default, so "shows" keeps the
        // 3 stored above.
        PrefsHelper.putInt(null, "shows", 9);
        assertEquals(7, PrefsHelper.getInt(null, "shows", 7));
        assertEquals(3, PrefsHelper.getInt(app, "shows", 0));

        // The xhdpi qualifier gives a density of 2, so 10 dp comes out as 20 px.
        assertEquals(20, PrefsHelper.dpToPx(app, 10));
    }

    @Test
    public void theDebugSwitchFollowsTheAppsDebuggableFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // The switch is off by default. The finally block clears the flag and calls init with
        // false, so later tests see it off again.
        assertFalse(DebugFlags.isDebugEnabled());
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            AppConfig.init(app, true);
            assertTrue(DebugFlags.isDebugEnabled());
            assertTrue(AppConfig.isDebugOverride());
        } finally {
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            AppConfig.init(app, false);
        }
    }
}
