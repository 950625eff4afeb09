package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;
import java.util.List;

/**
 * 최상위 래퍼 Envelope 사용
 */
public class ListResponse extends Envelope<ListResponse.ListItem> {

    public ListResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new ListItem();
    }

    public static class ListEntry {
        @DefaultValue("")
        public int rank;
        @DefaultValue("")
        public String title;
        @DefaultValue("")
        public String url;
    }

    public static class ListItem {
        @DefaultValue("")
        public List<ListEntry> entries;
    }

}
