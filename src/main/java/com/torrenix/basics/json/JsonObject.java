package com.torrenix.basics.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object as a map of its members (nested objects are maps, arrays lists, numbers keep
 * their text). toString gives the JSON text.
 */
public class JsonObject extends LinkedHashMap<String, Object> {

    public static final Object NULL = new Object() {
        @Override
        public String toString() {
            return "null";
        }
    };

    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).serializeNulls().create();

    public JsonObject() {
    }

    public JsonObject(Map<String, ?> map) {
        super(map);
    }

    /** Parses json; null or empty text gives an empty object, malformed text throws. */
    public JsonObject(String json) {
        Map<String, Object> map = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
        }.getType());
        if (map != null) {
            putAll(map);
        }
    }

    public String getString(String key, String defaultValue) {
        Object v = get(key);
        return v == null ? defaultValue : String.valueOf(v);
    }

    public String optString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /** The member as an int, parsing text; defaultValue when absent or not a number. */
    public int getInt(String key, int defaultValue) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? defaultValue : (int) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int optInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public JsonObject optJsonObject(String key, JsonObject defaultValue) {
        Object v = get(key);
        if (v instanceof JsonObject) {
            return (JsonObject) v;
        }
        return v instanceof Map ? new JsonObject((Map<String, ?>) v) : defaultValue;
    }

    @Override
    public String toString() {
        return GSON.toJson(this, Map.class);
    }
}
