package com.fenreria.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a value of a JSON object, or the default when it is missing or of another type.
 */
public class JsonUtils {

    public static String[] getStringArray(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        if (value == null || !value.isJsonArray()) {
            return null;
        }
        JsonArray array = value.getAsJsonArray();
        String[] strings = new String[array.size()];
        for (int i = 0; i < strings.length; i++) {
            // Nested arrays, objects and JSON null become null entries. Numbers and booleans
            // become their text.
            strings[i] = array.get(i).isJsonPrimitive() ? array.get(i).getAsString() : null;
        }
        return strings;
    }

    public static JsonObject getObject(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    public static int getInt(JsonObject json, String key, int defVal) {
        // A null json, a missing key or a value that can't be read as an int throws here and gives
        // defVal.
        try {
            return json.get(key).getAsInt();
        } catch (Exception e) {
            return defVal;
        }
    }

    public static String getString(JsonObject json, String key, String defVal) {
        JsonElement value = json == null ? null : json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : defVal;
    }

    public static boolean getBoolean(JsonObject json, String key, boolean defVal) {
        JsonElement value = json == null ? null : json.get(key);
        // Only a real JSON boolean counts. The string "true" gives defVal.
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : defVal;
    }
}
