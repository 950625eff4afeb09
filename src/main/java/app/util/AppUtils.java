package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.prefs.PrefsHelper;

/** App helpers: prefs (app.prefs.PrefsHelper under the names the callers use), network and text. */
public class AppUtils {

    public static String getString(Context context, String key, String defaultValue) {
        return PrefsHelper.getString(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefsHelper.putString(context, key, value);
    }

    public static String readString(Context context, String key, String defaultValue) {
        return PrefsHelper.getString(context, key, defaultValue);
    }

    public static void writeSecureString(Context context, String key, String value) {
        PrefsHelper.putString(context, key, value);
    }

    public static long readLong(Context context, String key, long defaultValue) {
        return PrefsHelper.getLong(context, key, defaultValue);
    }

    public static void writeLong(Context context, String key, long value) {
        PrefsHelper.putLong(context, key, value);
    }

    public static int readInt(Context context, String key, int defaultValue) {
        return PrefsHelper.getInt(context, key, defaultValue);
    }

    public static void writeInt(Context context, String key, int value) {
        PrefsHelper.putInt(context, key, value);
    }

    public static float readFloat(Context context, String key, float defaultValue) {
        return PrefsHelper.getFloat(context, key, defaultValue);
    }

    public static void writeFloat(Context context, String key, float value) {
        PrefsHelper.putFloat(context, key, value);
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return PrefsHelper.getBoolean(context, key, defaultValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        PrefsHelper.putBoolean(context, key, value);
    }

    /** The active network's extra info (its APN or SSID), or null. */
    public static String getNetworkExtraInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getExtraInfo();
    }

    /** The text without its white space. */
    public static String collapseWhitespace(String text) {
        return text == null ? null : text.replaceAll("\\s+", "");
    }
}
