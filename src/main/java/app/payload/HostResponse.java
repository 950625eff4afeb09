package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;

/**
 * 최상위 래퍼 Envelope 사용
 */
public class HostResponse extends Envelope<HostResponse.HostItem> {

    public HostResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new HostItem();
    }

    public static class HostItem {
        @DefaultValue("")
        public String host;
        @DefaultValue("")
        public String path;
        @DefaultValue("")
        public String query;
    }

}
