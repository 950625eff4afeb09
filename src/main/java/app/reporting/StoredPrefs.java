package app.reporting;

import settings.SettingsStore;

/** Values of the stored server record. */
public class StoredPrefs {

    /** The status that the server's record gives (SettingsStore). */
    public static String getStatusCode() {
        return SettingsStore.getInstance().getStatus();
    }

    /** The user id that the server's record gives (SettingsStore). */
    public static String getStoredString() {
        return SettingsStore.getInstance().getUserId();
    }
}
