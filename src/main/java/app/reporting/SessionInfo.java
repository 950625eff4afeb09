package app.reporting;

import settings.SettingsStore;

/** The session identity the events are sent under: the settings store's user id and token. */
class SessionInfo {

    static long getId() {
        try {
            return Long.parseLong(SettingsStore.getInstance().getUserId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String getToken() {
        return SettingsStore.getInstance().getToken();
    }

    static String getVersion() {
        return SettingsStore.getInstance().getUserId();
    }
}
