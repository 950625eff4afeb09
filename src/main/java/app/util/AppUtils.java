package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.prefs.PrefsHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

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

    /** A JSON object as a map of its non-empty names to their non-empty values as text; null if it is none. */
    public static Map<String, String> parseMap(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = object.getString(key);
                if (!key.isEmpty() && !value.isEmpty()) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether each of the checks passes (is non-zero). */
    public static boolean isAllowed(List<Integer> checks) {
        for (Integer check : checks) {
            if (check == null || check == 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether the package is installed. */
    public static boolean handlePackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** Starts the app of the package, with the extra as its intent's data; its store page when it is not installed. */
    public static void openApp(Activity activity, String packageName, String extra) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        } else if (extra != null && !extra.isEmpty()) {
            intent.setData(Uri.parse(extra));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** Opens the link in a browser. */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the store's page of the package; the link when there is no store to open it. */
    public static void openStore(Activity activity, String packageName, String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            openUrl(activity, link);
        }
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
