package app.payload;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad revenue event. */
public class EventPayload extends Payload {

    private final JSONObject json = new JSONObject();

    public EventPayload(String platform, String unitId, String unitName, String format, String network, double revenue,
                        String currency, String precision, String placement, String country) {
        this(platform, unitId, unitName, format, network, revenue, currency, precision, placement, country, null, null);
    }

    public EventPayload(String platform, String unitId, String unitName, String format, String network, double revenue,
                        String currency, String precision, String placement, String country, String sourceId,
                        String sourceName) {
        try {
            json.put("platform", platform);
            json.put("unitId", unitId);
            json.put("unitName", unitName);
            json.put("format", format);
            json.put("network", network);
            json.put("revenue", revenue);
            json.put("currency", currency);
            json.put("precision", precision);
            json.put("placement", placement);
            json.put("country", country);
            json.put("sourceId", sourceId);
            json.put("sourceName", sourceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object toJson() {
        return json;
    }
}
