package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;
import java.util.List;

/**
 * 최상위 래퍼 Envelope 사용
 */
public class TagsResponse extends Envelope<TagsResponse.TagsItem> {

    public TagsResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new TagsItem();
    }

    public static class TagsItem {
        @DefaultValue("")
        public List<String> tags;
    }

}
