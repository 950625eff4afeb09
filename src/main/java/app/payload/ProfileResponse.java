package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;

public class ProfileResponse extends Envelope<ProfileResponse.Profile> {

    public ProfileResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new Profile();
    }

    public static class Profile {
        @DefaultValue("")
        public String name;
        @DefaultValue("")
        public String email;
        @DefaultValue("")
        public String avatarUrl;
        @DefaultValue("")
        public String locale;
    }
}
