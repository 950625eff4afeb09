/*
 * Models a settings response whose payload carries an id, a source, nested preference, key and
 * option objects, a free-form map and an ad configuration. Preference can also fill itself from a
 * JSONObject. It reads three keys through JsonOptions and passes each field's current value as the
 * fallback, so absent keys leave the fields unchanged.
 */
package app.data;

import annotation.DefaultValue;
import app.protocol.Envelope;
import decoder.StringDecoder;
import app.model.AdResponse;
import app.util.JsonOptions;

import java.util.Map;

import org.json.JSONObject;

public class Settings extends Envelope<Settings.SettingsData> {
    /**
     * Unlike the other nested classes, SettingsData is static, so it can be created without a
     * Settings instance.
     */
    public static class SettingsData {
        @DefaultValue("") public long id;

        @DefaultValue("") public String source;

        @DefaultValue("") public Preference preference;
        @DefaultValue("") public Key key;
        @DefaultValue("") public Option option;

        @DefaultValue("") public Map<String, Object> ev;

        @DefaultValue("")
        public AdResponse.AdConfig config = null;
    }

    public class Option {
        @DefaultValue("") public String skip;

        @DefaultValue("") public String tip;

        /**
         * The field initializers give 1 and 2 whenever an Option is constructed.
         */
        @DefaultValue("") public int time1 = 1;
        @DefaultValue("") public int time2 = 2;
    }

    public class Key {
        @DefaultValue("") public String ky;
    }

    public class Preference {
        @DefaultValue("")
        public String enabled;
        @DefaultValue("")
        public String delkey;
        @DefaultValue("")
        public boolean title_show_collect =
        false;
        /**
         * Updates this instance's fields in order: title_show_collect, then enabled, then delkey.
         * A null json changes nothing. Any exception is printed rather than thrown, so fields
         * assigned before the failure keep their new values.
         */
        public void parseFrom(Preference data, JSONObject json) {
            if (json != null) {
                try {
                    title_show_collect = JsonOptions.optBoolean(json,
                            StringDecoder.decode(new byte[] {}, ""), title_show_collect);
                    enabled = JsonOptions.optString(json,
                            StringDecoder.decode(new byte[] {}, ""), enabled);
                    delkey = JsonOptions.optString(json,
                            StringDecoder.decode(new byte[] {}, ""), delkey);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }
}
