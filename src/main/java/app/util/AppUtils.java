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
