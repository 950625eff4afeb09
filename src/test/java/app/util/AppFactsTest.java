package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppFactsTest {

    @Test
    public void deviceAndAppFacts() {
        // Spaces are dropped everywhere, not only trimmed: " Pixel  7 Pro " becomes "Pixel7Pro"
        // and "Google Inc" becomes "GoogleInc".
        ShadowBuild.setModel(" Pixel  7 Pro ");
        ShadowBuild.setManufacturer("Google Inc");
        assertEquals("Pixel7Pro", DeviceInfo.getModel());
        assertEquals("GoogleInc", DeviceInfo.getManufacturer());

        // a stored device-id bucket is one or two hex digits
        assertTrue(DeviceInfo.isHexDigitString(""));
        assertTrue(DeviceInfo.isHexDigitString("0f"));
        assertFalse(DeviceInfo.isHexDigitString("0g"));
        // Three characters fail even when all are hex digits, so the length limit is checked as
        // well as the characters.
        assertFalse(DeviceInfo.isHexDigitString("abc"));
    }

    @Test
    public void jsonOptionsFallBackToTheDefault() throws Exception {
        JSONObject json = new JSONObject("{\"n\":5,\"s\":\"x\",\"o\":{}}");
        assertEquals(5, JsonOptions.optInt(json, "n", -1));
        // A missing key and a non-numeric string both give the default. An object is not taken as
        // an array, and a null JSONObject also gives the default.
        assertEquals(-1, JsonOptions.optInt(json, "missing", -1));
        assertEquals(-1, JsonOptions.optInt(json, "s", -1));
        assertEquals("x", JsonOptions.optString(json, "s", "d"));
        assertNull(JsonOptions.optJSONArray(json, "o", null));
        assertEquals(0, JsonOptions.optJSONObject(json, "o", null).length());
        assertEquals(7L, JsonOptions.optLong(null, "n", 7L));
    }
}
