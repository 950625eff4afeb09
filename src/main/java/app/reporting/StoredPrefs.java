package app.reporting;

import settings.SettingsStore;

/** Values of the stored server record, and records kept in the reporting prefs. */
public class StoredPrefs {

    /** The status that the server's record gives (SettingsStore). */
    public static String getStatusCode() {
        return SettingsStore.getInstance().getStatus();
    }

    /** The user id that the server's record gives (SettingsStore). */
    public static String getStoredString() {
        return SettingsStore.getInstance().getUserId();
    }

    /** The secondary record, whose last segment is a device id. */
    public static String getStoredSecondaryString() {
        return AppUtils.getStringPref(ContextHolder.getContext(), "secondary", null);
    }
}
