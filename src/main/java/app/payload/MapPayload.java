package app.payload;

import java.util.Map;

import org.json.JSONObject;

/** A named event with its parameters. */
public class MapPayload extends TextPayload {

    public MapPayload(String name, Map<String, Object> params) {
        super(name, params == null ? null : new JSONObject(params));
    }
}
