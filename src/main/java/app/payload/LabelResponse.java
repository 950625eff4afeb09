package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;

/**
 * 최상위 래퍼 Envelope 사용
 */
public class LabelResponse extends Envelope<LabelResponse.LabelItem> {

    public LabelResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new LabelItem();
    }

    public static class LabelItem {
        @DefaultValue("")
        public String label;
        @DefaultValue("")
        public int size;
    }

}
