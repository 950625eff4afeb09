package app.session;

import decoder.StringDecoder;

public class StatusMessages {
    public static final String reloginDelayMessage;
    public static final String cfcMismatchMessage;
    public static final String mustUpdateMessage ;

    static  {
        reloginDelayMessage = StringDecoder.decode(new byte[]{}, "");
        cfcMismatchMessage = StringDecoder.decode(new byte[]{}, "");
        mustUpdateMessage = StringDecoder.decode(new byte[]{}, "");
    }
}
