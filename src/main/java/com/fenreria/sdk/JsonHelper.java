package com.fenreria.sdk;

import com.google.gson.JsonObject;

public class JsonHelper {

    public static String optString(JsonObject json, String key, String defVal) {
        return JsonUtils.getString(json, key, defVal);
    }
}
