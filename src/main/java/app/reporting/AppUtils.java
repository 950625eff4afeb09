package app.reporting;

import android.content.Context;
import android.content.SharedPreferences;

/** The reporting parts' own prefs file, kept apart from the app's as an analytics part keeps its records (no context:
 * nothing is kept and the default comes back), and their clock. */
public class AppUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".reporting", Context.MODE_PRIVATE);
    }

    public static void setLongPref(Context context, String key, long value) {
        if (context != null) prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        return context == null ? defaultValue : prefs(context).getLong(key, defaultValue);
    }

    public static void setStringPref(Context context, String key, String value) {
        if (context != null) prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return context == null ? defaultValue : prefs(context).getString(key, defaultValue);
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
