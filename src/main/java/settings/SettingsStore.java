/*
 * Keeps one process-wide settings snapshot that refresh() rebuilds. It first loads a JSON object
 * persisted through AppUtils into a string map, then fills the inner SettingsData with built-in
 * defaults. When the feature switch allows it and the map holds the required entries, it overlays
 * user ID, status, token and attributes from that map. The public getters only delegate to
 * SettingsData, so they return null until refresh() has run once. store and storeNonEmpty write
 * raw text under a preference key, and only a later refresh() parses stored text.
 */
package settings;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.appsflyer.AppGlobals;
import com.appsflyer.ServerEndpoints;
import com.appsflyer.FeatureSwitches;

import app.util.AppUtils;
import decoder.StringDecoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SettingsStore {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final SettingsStore instance = new SettingsStore();

    /**
     * These decoded keys look up entries in cachedValues; each is decoded once per instance.
     */
    private final String nameKey = StringDecoder.decode(new byte[]{}, "");
    private final String userIdKey = StringDecoder.decode(new byte[]{}, "");
    private final String tokenKey = StringDecoder.decode(new byte[]{}, "");
    private final String statusKey = StringDecoder.decode(new byte[]{}, "");
    private final String secondaryKey = StringDecoder.decode(new byte[]{}, "");

    /**
     * Starts empty and is replaced whole by loadStored; after an overlay, settingsData holds this
     * same map object as its attributes.
     */
    private Map<String, String> cachedValues = new HashMap<>();
    private SettingsData settingsData = new SettingsData();

    private SettingsStore() {
    }

    /**
     * Returns null for empty input or on any parse or read failure, so one bad entry discards the
     * whole object; otherwise maps every non-empty key to its string value.
     */
    private Map<String, String> parseJson(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            Map<String, String> result = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    // For a key taken from keys(), has() is true, so the value comes from
                    // getString.
                    String value = jsonObject.has(key) ? jsonObject.getString(key) : "";
                    // Entries whose value equals the decoded marker are skipped
                    if (!TextUtils.equals(value, StringDecoder.decode(new byte[]{}, ""))) {
                        result.put(key, value);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    /**
     * Needs a non-empty stored preference plus non-empty user ID and secondary entries; status and
     * token are not checked and may be absent.
     */
    private boolean isConfigValid() {
        if (TextUtils.isEmpty(AppUtils.getString(AppGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), ""))) {
            return false;
        }
        if (TextUtils.isEmpty(this.cachedValues.get(this.userIdKey))) {
            return false;
        }
        if (TextUtils.isEmpty(this.cachedValues.get(this.secondaryKey))) {
            return false;
        }
        return true;
    }

    private boolean isDebuggable() {
        // Tests the FLAG_DEBUGGABLE bit of the running application's flags.
        return (AppGlobals.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Replaces cachedValues only when stored text parses to a non-empty map. Empty text,
     * unparseable text or "{}" keep the previous map, so entries from an earlier load survive.
     */
    private void loadStored() {
        try {
            String value = AppUtils.getString(AppGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
            if (TextUtils.isEmpty(value)) {
                return;
            }
            Map<String, String> parsed = parseJson(value);
            if (parsed != null) {
                if (!parsed.isEmpty()) {
                    this.cachedValues = parsed;
                    return;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes whatever it is given, so null or empty content overwrites the stored value.
     */
    public void store(String content) {
        AppUtils.putString(AppGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), content);
    }

    /**
     * Skips empty content, so the stored value is left unchanged.
     */
    public void storeNonEmpty(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AppUtils.putString(AppGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), content);
    }

    public String getToken() {
        return this.settingsData.getToken();
    }

    public String getChannel() {
        return this.settingsData.getChannel();
    }

    /**
     * Loads stored values first so the overlay below sees current data. Defaults are reapplied on
     * every call, so a refresh without an overlay resets token to "" and attributes to the default
     * parse, which is null if that text is empty or invalid.
     */
    public void refresh() {
        loadStored();
        settingsData.setEntries(ServerEndpoints.urls);
        settingsData.setName(StringDecoder.decode(new byte[]{}, ""));
        settingsData.setChannel(StringDecoder.decode(new byte[]{}, ""));
        StringDecoder.decode(new byte[]{}, "");
        settingsData.setUserId(StringDecoder.decode(new byte[]{}, ""));
        settingsData.setStatus(StringDecoder.decode(new byte[]{}, ""));
        settingsData.setToken("");
        settingsData.setAttributes(parseJson(StringDecoder.decode(new byte[]{}, "")));
        // The switch is checked first; because of short-circuiting, isConfigValid runs only when
        // the switch allows overrides.
        if (FeatureSwitches.canOverrideDefaults() && isConfigValid()) {
            StringDecoder.decode(new byte[]{}, "");
            String userId = cachedValues.get(userIdKey);
            if (!TextUtils.isEmpty(userId)) {
                settingsData.setUserId(userId);
            }
            // Copied as found, so an absent status or token becomes null and replaces the default.
            settingsData.setStatus(cachedValues.get(statusKey));
            settingsData.setToken(cachedValues.get(tokenKey));
            // Attributes become the live cachedValues map, including the user ID and token entries
            // read above.
            settingsData.setAttributes(cachedValues);
        }
        if (isDebuggable()) {
            // Summary is built but not used further
            String appended = StringDecoder.decode(new byte[]{}, "") + this.settingsData.describe();
        }
    }

    /**
     * Returns the internal map itself, not a copy; after an overlay, changing it also changes
     * cachedValues.
     */
    public Map<String, String> getAttributes() {
        return this.settingsData.getAttributes();
    }

    public String getUserId() {
        return this.settingsData.getUserId();
    }

    public String getStatus() {
        return this.settingsData.getStatus();
    }

    public String getName() {
        return this.settingsData.getName();
    }

    /**
     * Returns the same array reference passed to setEntries, here ServerEndpoints.urls, so writes
     * to it reach that shared array.
     */
    public String[] getEntries() {
        return this.settingsData.getEntries();
    }

    /**
     * Inner holder whose fields are set only by refresh().
     */
    private class SettingsData {
        private String userId;
        private String status;
        private String token;
        private Map<String, String> attributes;
        private String[] entries;
        private String name;
        private String channel;

        private SettingsData() {
        }

        public void setEntries(String[] entries) {
            this.entries = entries;
        }

        public String getName() {
            return name;
        }

        public String[] getEntries() {
            return entries;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }

        /**
         * Joins decoded labels with each field's value. Null strings and the attribute map print
         * as "null", and a null entries array also gives "null" through Arrays.toString.
         */
        public String describe() {
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            stringBuilder.append(userId);
            stringBuilder.append("");
            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            stringBuilder.append(status);
            stringBuilder.append("");
            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            stringBuilder.append(token);
            stringBuilder.append("");
            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            stringBuilder.append(attributes);
            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            stringBuilder.append(Arrays.toString(entries));
            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            stringBuilder.append(name);
            stringBuilder.append("");
            stringBuilder.append(StringDecoder.decode(new byte[]{}, ""));
            stringBuilder.append(channel);
            stringBuilder.append("");
            return stringBuilder.toString();
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }

        public String getUserId() {
            return userId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStatus() {
            return status;
        }

        public void setAttributes(Map<String, String> attributes) {
            this.attributes = attributes;
        }
    }
}
