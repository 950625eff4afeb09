/*
 * Turns a JSON response tree into a model object. parse first walks down an optional path of
 * object keys, then deserialises the element it reaches with one shared Gson set up for snake_case
 * field names and a custom AdvertData adapter. Deserialisation failures, including a null result,
 * surface as JsonParseException, but errors while walking the path propagate unchanged.
 */
package com.fenreria.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class GsonResponseParser<T> implements SuccessCallback<T> {
    private final Class<T> modelClass;
    private final String[] keyPath;

    /**
     * Shared by every parser, so a field such as adType is read from the key ad_type.
     */
    public static Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeHierarchyAdapter(AdvertData.class, new AdvertDataAdapter())
            .create();

    public GsonResponseParser(Class<T> clazz) {
        // An empty key path makes parse deserialise the root itself.
        this(clazz, new String[0]);
    }

    public GsonResponseParser(Class<T> clazz, String... keyPath) {
        this.modelClass = clazz;
        this.keyPath = keyPath;
    }

    @Override
    public T parse(JsonElement root) {
        JsonElement json = root;
        // Each key steps one level down, e.g. the path {"data","ad"} reads root.data.ad. A step
        // that is not an object throws from getAsJsonObject outside the try. A missing key gives
        // null, which fails at the next step or, if it is the last key, makes fromJson return
        // null.
        if (keyPath != null && keyPath.length > 0) {
            JsonObject parent;
            for (String key : keyPath) {
                parent = json.getAsJsonObject();
                json = parent.get(key);
            }
        }

        try {
            T model = GsonResponseParser.GSON.fromJson(json, modelClass);

            if (model != null) {
                return model;
            } else {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                String pretty = gson.toJson(root);
                throw new JsonParseException("json parse error: \n" + pretty);
            }
        } catch (Exception e) {
            // Rewraps every error, including the one thrown just above, so only the message text,
            // with any pretty-printed body, is kept.
            throw new JsonParseException(e.getMessage());
        }
    }
}
