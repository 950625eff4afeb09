package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;
import java.util.List;

/**
 * 최상위 래퍼 Envelope 사용
 */
public class IdListResponse extends Envelope<IdListResponse.IdListItem> {

    public IdListResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new IdListItem();
    }

    public static class IdListItem {
        @DefaultValue("")
        public List<Integer> ids;
    }

}
