package app.payload;

import org.json.JSONObject;

/** A named event with a JSON object. */
public class JsonPayload extends TextPayload {

    public JsonPayload(String name, JSONObject data) {
        super(name, (Object) data);
    }
}
