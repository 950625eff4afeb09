package com.fenreria.sdk;

import android.os.Parcel;

import com.fenreria.sdk.core.annotation.AdAssetId;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * An ad's object: its assets, as the server sends them ([{"id": n, ...}, ...]), each in the field of that
 * @AdAssetId. The ad's style picks the class.
 */
public class AdSettings implements AdAssetTypes {
    /**
     * snake_case, so a field imageUrl maps to "image_url". parse and toJson share this one
     * instance, so a round trip keeps the same keys.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    /**
     * Style id to class. An unknown style gets plain AdSettings, which declares no asset fields,
     * so every asset is dropped.
     */
    private static final Map<String, Class<? extends AdSettings>> STYLES = new HashMap<>();

    static {
        STYLES.put("201", RewardedVideo201AdObject.class);
        STYLES.put("4", RewardedVideo4AdObject.class);
    }

    /**
     * Returns null on any failure: JSON that is not an array, an asset without a numeric "id", or
     * a class without a no-arg constructor. Assets whose id matches no field are skipped. A
     * repeated id keeps the last one.
     */
    public static AdSettings parse(String json, String styleId) {
        Class<? extends AdSettings> type = STYLES.containsKey(styleId) ? STYLES.get(styleId) : AdSettings.class;
        try {
            AdSettings settings = type.getDeclaredConstructor().newInstance();
            for (JsonElement asset : JsonParser.parseString(json).getAsJsonArray()) {
                Field field = fieldOf(type, asset.getAsJsonObject().get("id").getAsInt());
                if (field != null) {
                    field.set(settings, GSON.fromJson(asset, field.getType()));
                }
            }
            return settings;
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(AdSettings settings) {
        JsonArray assets = new JsonArray();
        // Walks from the concrete class up to, but not including, AdSettings. Each non-null asset
        // field must serialize to a JSON object.
        for (Class<?> type = settings.getClass(); type != AdSettings.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                AdAssetId id = field.getAnnotation(AdAssetId.class);
                try {
                    field.setAccessible(true);
                    if (id != null && field.get(settings) != null) {
                        JsonObject asset = GSON.toJsonTree(field.get(settings)).getAsJsonObject();
                        // Added after the object's own properties, so it overwrites any "id" the
                        // asset carried.
                        asset.addProperty("id", id.id());
                        assets.add(asset);
                    }
                } catch (IllegalAccessException e) {
                    // not an asset
                }
            }
        }
        return assets.toString();
    }

    /**
     * Searches subclass first, so a subclass field wins over an inherited field with the same id.
     */
    private static Field fieldOf(Class<?> type, int id) {
        for (; type != AdSettings.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                AdAssetId assetId = field.getAnnotation(AdAssetId.class);
                if (assetId != null && assetId.id() == id) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** An ad whose assets are complete can be shown. */
    public boolean isEnabled() {
        return isValid();
    }

    /**
     * The base class accepts every ad, and isEnabled answers with this.
     */
    public boolean isValid() {
        return true;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The string carries no class. Reading it back needs parse with the same style id.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson(this));
    }
}
