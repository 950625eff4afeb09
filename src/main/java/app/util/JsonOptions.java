/*
 * Reads typed values from a JSONObject, falling back to the caller's default when the key is
 * absent or its value can't be read as the wanted type. Each method checks has first and catches
 * any Exception from the getter, so none of them throws one.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonOptions {
    public JsonOptions() {
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        try {
            // has is true for a key whose value is JSONObject.NULL, so such a key reaches getInt,
            // which fails and yields the default; a string like "12" is coerced to 12.
            return json.has(key) ? json.getInt(key) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static long optLong(JSONObject json, String key, long defaultValue) {
        try {
            return json.has(key) ? json.getLong(key) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static double optDouble(JSONObject json, String key, double defaultValue) {
        try {
            return json.has(key) ? json.getDouble(key) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        try {
            return json.has(key) ? json.getBoolean(key) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        try {
            // getString converts a non-string value such as 5 to "5" instead of failing.
            return json.has(key) ? json.getString(key) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static JSONArray optJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        try {
            return json.has(key) ? json.getJSONArray(key) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static JSONObject optJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        try {
            return json.has(key) ? json.getJSONObject(key) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }
}
