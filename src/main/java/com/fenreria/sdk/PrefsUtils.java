/*
 * Thin wrappers over one private SharedPreferences file used for every read and write here.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static int getInt(Context context, String key, int defVal) {
        return getPrefs(context).getInt(key, defVal);
    }

    private static SharedPreferences getPrefs(Context context) {

        // context must not be null, and the file name is fixed, so all keys share one namespace.
        return context.getSharedPreferences("com.fenreria.sdk_preferences", Context.MODE_PRIVATE);

    }

    public static String getString(Context context, String key, String defVal) {
        return getPrefs(context).getString(key, defVal);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but the new value is visible to the next read
        // right away.
        getPrefs(context).edit().putInt(key, value).apply();
    }


    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

}
