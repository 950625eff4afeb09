package app.protocol;

import codec.StringDecoder;

public class C2sMessageTypes {
    public static final String ECHO_REQUEST = StringDecoder.decode(new byte[]{}, "");
}
