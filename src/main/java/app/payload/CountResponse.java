package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;

/**
 * 최상위 래퍼 Envelope 사용
 */
public class CountResponse extends Envelope<CountResponse.CountItem> {

    public CountResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new CountItem();
    }

    public static class CountItem {
        @DefaultValue("")
        public int code;
        @DefaultValue("")
        public String message;
        @DefaultValue("")
        public String detail;
        @DefaultValue("")
        public int retries;
        @DefaultValue("")
        public int timeout = 0;
    }

}
