package com.appsflyer;

import com.google.gson.Gson;

/** The app's JSON codec for the session's messages (Gson). */
public class JsonCodec {

    /**
     * Created at class load. Gson is thread-safe, so one instance serves every caller.
     */
    private static final JsonCodec instance = new JsonCodec();

    private final Gson gson = new Gson();

    public static JsonCodec getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
