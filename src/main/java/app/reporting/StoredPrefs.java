package app.reporting;

/** Records kept in the reporting prefs: the secondary record, whose last segment is a device id. */
public class StoredPrefs {

    public static String getStoredSecondaryString() {
        return AppUtils.getStringPref(ContextHolder.getContext(), "secondary", null);
    }
}
