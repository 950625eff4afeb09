/*
 * Models a settings payload inside an Envelope that carries only an integer version.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

public class SettingsResponse extends Envelope<SettingsResponse.SettingsData> {

    public static class SettingsData {
        @DefaultValue("")
        public int version;
    }
}
