package app.reporting;

import settings.SettingsStore;

/**
 * Stored records: the status and user id that the server's record gives (SettingsStore), and the secondary record
 * kept in the reporting prefs, whose last segment is a device id.
 */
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
