package com.appsflyer;

import com.google.gson.Gson;

/** The app's JSON codec for the session's messages (Gson). */
public class h_2 {

    private static final h_2 instance = new h_2();

    private final Gson gson = new Gson();

    public static h_2 a() {
        return instance;
    }

    public String b(Object object) {
        return gson.toJson(object);
    }

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
