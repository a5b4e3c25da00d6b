package com.torrenix.basics.utils.jsonutils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Builds a JSON object one member at a time; toString gives the JSON text. */
public class JsonBuilder {

    private static final Gson GSON = new Gson();
    private final JsonObject json = new JsonObject();

    /** A JsonElement goes in as is, anything else as Gson writes it. */
    public JsonBuilder put(String key, Object value) {
        json.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return this;
    }

    public JsonBuilder addSync(String key, Object value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
