package settings;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppGlobals;

import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's settings, as the LayaAir bridge and the host activity use them: named values that the game sets
 * (kept in the app's prefs under their own names), the ad checks and interval, the launch state, and the server's
 * settings (SettingsStore) applied on request.
 */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    private static final String LAUNCHED = "settings.launched";
    private static final String CUSTOMER_USER_ID = "settings.customerUserId";
    private static final String AD_INTERVAL = "adInterval";
    private static final String TIMEOUT = "timeout";
    private static final String LAUNCH_EXTRA = "launchExtra";

    private List<Integer> adChecks = new ArrayList<>();
    private boolean firstLaunch;

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppGlobals.getApplication();
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        refresh();
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /** Reads the launch state: the first refresh of an install is its first launch. */
    public void refresh() {
        // Reads the flag and then sets it. The first call in an install gives true, and every
        // later call gives false, even within the same run.
        firstLaunch = !PrefsHelper.getBoolean(context(), LAUNCHED, false);
        PrefsHelper.putBoolean(context(), LAUNCHED, true);
    }

    /** The game is ready again: the settings are read afresh. */
    public void restart() {
        // refresh runs again here, so after a restart isFirstLaunch is false.
        refresh();
        applySettings();
    }

    /** Applies the server's settings record that is stored. */
    public void applySettings() {
        SettingsStore.getInstance().refresh();
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /** Whether the named part is ready (a setting of that name that is true). */
    public boolean isReady(String name) {
        // Only the text "true" (in any case) counts. A missing or empty value gives false.
        return getBoolean(name, false);
    }

    public String getCustomerUserId() {
        return getString(CUSTOMER_USER_ID, "");
    }

    public void logEvent(String event) {
        EventTracker.trackEvent(context(), event);
    }

    /** The ad checks: each must pass (be non-zero) for an ad to show (AppUtils.isAllowed). */
    public void setIntList(List<Integer> values) {
        // The list is kept as given, not copied, so later changes by the caller show here.
        adChecks = values;
    }

    public List<Integer> getAdCheckValue() {
        return adChecks;
    }

    public float getAdIntervalSeconds() {
        return getFloat(AD_INTERVAL, 0f);
    }

    public long getTimeout() {
        // The fraction is dropped, so "2.9" gives 2.
        return (long) getFloat(TIMEOUT, 0f);
    }

    public String getLaunchExtra() {
        return getString(LAUNCH_EXTRA, "");
    }

    /** The server's token (SettingsStore). */
    public String getAccessToken() {
        return SettingsStore.getInstance().getToken();
    }

    /** Whether the active network is not a VPN. */
    public boolean isVpnFree() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // A missing ConnectivityManager or missing capabilities counts as no VPN.
        return caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** A JSON object of settings: each of its values is kept under its name. */
    public void setSettingString(String json) {
        Map<String, String> values = AppUtils.parseMap(json);
        // When parseMap returns null nothing is written. Otherwise the entries are written one at
        // a time.
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                setSystemSetting(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setSystemSetting(String json) {
        setSettingString(json);
    }

    public void setSystemSetting(String key, String value) {
        // Every setter ends here, so game names, numbered keys like "7" and "7.extra", and the
        // user id key all share one prefs namespace.
        PrefsHelper.putString(context(), key, value);
    }

    /** The customer's user id that the game hands over. */
    public void setUserSetting(String userId) {
        setSystemSetting(CUSTOMER_USER_ID, userId);
    }

    /** A numbered setting (kept under its number). */
    public void setIntSetting(int type, String value) {
        setSystemSetting(String.valueOf(type), value);
    }

    public void setIntSetting(int type, String value, String extra) {
        setIntSetting(type, value);
        // For type 7, this writes "7" with the value and "7.extra" with the extra.
        setSystemSetting(type + ".extra", extra);
    }

    public void setIntSettingMap(int type, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Type 7 with key "a" is stored under "7.a". A null map throws at entrySet.
            setSystemSetting(type + "." + entry.getKey(), entry.getValue());
        }
    }

    public String getString(String key, String defaultValue) {
        return PrefsHelper.getString(context(), key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        // A missing or empty value uses the default. Any other text that is not "true" (in any
        // case) gives false, so "1" gives false.
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }

    public float getFloat(String key, float defaultValue) {
        try {
            // The default goes in as text, so a missing key parses back to it. Unparsable text
            // also falls back to the default.
            return Float.parseFloat(getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
