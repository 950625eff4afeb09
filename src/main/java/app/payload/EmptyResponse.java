package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;

/**
 * 최상위 래퍼 Envelope 사용 - 결과가 없는 경우
 */
public class EmptyResponse extends Envelope<EmptyResponse.EmptyItem> {

    public EmptyResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new EmptyItem();
    }

    public static class EmptyItem {
    }

}
