// Stand-in for com.bytedance.sdk.openadsdk.core.c_2, an internal of the Pangle ad SDK: its key-value store, kept in
// the app's prefs.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 {
    private final SharedPreferences prefs;

    private c_2(Context context) {
        prefs = context.getSharedPreferences("tt_sdk_store", Context.MODE_PRIVATE);
    }

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    public String b(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void a(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
