package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

/** A named event with a text value. */
public class TextPayload extends Payload {

    private final String name;
    private final Object value;

    public TextPayload(String name, String value) {
        this(name, (Object) value);
    }

    TextPayload(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public Object toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("value", value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
