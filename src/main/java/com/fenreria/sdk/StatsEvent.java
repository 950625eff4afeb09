package com.fenreria.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A stats event: its @SerializedName fields, plus "event" (its name) and "module" (its channel, which
 * UploadManager groups the upload by).
 */
public abstract class StatsEvent {
    private static final Gson GSON = new Gson();

    public abstract String getEventName();

    public abstract String getChannel();

    public String getName() {
        return getEventName();
    }

    public JsonElement toJson() {
        // Gson writes the subclass's own fields. "event" and "module" are added after them, so
        // they replace any fields of the same names.
        JsonObject json = GSON.toJsonTree(this).getAsJsonObject();
        json.addProperty("event", getEventName());
        json.addProperty("module", getChannel());
        return json;
    }
}
