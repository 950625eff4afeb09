package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;

public class SettingsResponse extends Envelope<SettingsResponse.SettingsItem> {

    public SettingsResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new SettingsItem();
    }

    public static class SettingsItem {
        @DefaultValue("")
        public String value;
    }
}
