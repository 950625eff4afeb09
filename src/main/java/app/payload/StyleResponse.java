package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;

/**
 * 최상위 래퍼 Envelope 사용
 */
public class StyleResponse extends Envelope<StyleResponse.StyleItem> {

    public StyleResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new StyleItem();
    }

    public static class StyleItem {
        @DefaultValue("")
        public String title;
        @DefaultValue("")
        public String subtitle;
        @DefaultValue("")
        public String caption;
        @DefaultValue("")
        public float scale;
        @DefaultValue("")
        public int x;
        @DefaultValue("")
        public int y;
        @DefaultValue("")
        public String style;
        @DefaultValue("")
        public Object payload;
    }

}
