/*
 * Static accessors for one private SharedPreferences file, named from the package name plus a
 * decoded suffix and cached on first use. Each put commits synchronously on the calling thread.
 * Each get returns the supplied default when the context is null or the key is absent. dpToPx
 * scales by the display density.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import decoder.StringDecoder;

/**
 * Suppresses the lint warning about using commit instead of apply.
 */
@SuppressLint("ApplySharedPref")
public class PrefsHelper {

    /**
     * Cached from whichever context first calls getPrefs; every later call reuses it, whatever
     * context it passes.
     */
    private static SharedPreferences prefs;

    private static String fileSuffix = StringDecoder.decode(new byte[] {}, "");

    /**
     * Synchronized so concurrent first calls create the cached instance only once.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(
                    context.getPackageName() + StringDecoder.decode(new byte[] {}, ""),
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        // A null context skips the write silently; otherwise commit blocks until the value is
        // written.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getFloat(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * The default is a boxed Boolean but is unboxed for SharedPreferences.getBoolean. A null
     * default with a non-null context therefore throws NullPointerException, while a null context
     * returns the null as is.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Has no null check, so a null context throws. For example, 10 dp at density 2.75 gives 27.5,
     * which rounds to 28.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }
}
