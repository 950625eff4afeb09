package app.payload;

import org.json.JSONObject;

/** An event with no data. */
public class EmptyPayload extends Payload {

    @Override
    public Object toJson() {
        return new JSONObject();
    }
}
