package com.fenreria.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an ad as AdData (or the subclass asked for) and its "assets" array as the ad object of its style.
 */
class AdvertDataAdapter implements JsonDeserializer<AdvertData> {
    /**
     * Gson without this adapter, so the read inside deserialize does not call back into it. Its
     * naming matches the snake_case keys.
     */
    private static final Gson PLAIN = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    @Override
    public AdvertData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A request for plain AdvertData is read as AdData. Any other type is read as asked.
        AdvertData data = PLAIN.fromJson(json, typeOfT == AdvertData.class ? AdData.class : typeOfT);
        JsonElement assets = json.getAsJsonObject().get("assets");
        // Missing or non-array assets leave adObject null, and so does a failed parse.
        if (assets != null && assets.isJsonArray()) {
            data.adObject = AdSettings.parse(assets.toString(), data.styleId);
        }
        return data;
    }
}
