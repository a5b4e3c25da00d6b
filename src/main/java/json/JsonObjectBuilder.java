/*
 * Wraps one Gson JsonObject and returns itself from every adder, so fields can be chained and the
 * result read through build() or toString(). The typed adders map to addProperty or add, while put
 * converts any object through JsonUtils.gson, so a bean becomes a nested object. Adding a key
 * again replaces its value.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Builds a Gson JsonObject field by field; toString() gives its JSON text. */
public class JsonObjectBuilder {
    private final JsonObject json;

    public JsonObjectBuilder() {
        json = new JsonObject();
    }

    /**
     * Text that is malformed or not a JSON object makes Gson throw instead of giving an empty
     * builder.
     */
    public JsonObjectBuilder(String text) {
        json = JsonParser.parseString(text).getAsJsonObject();
    }

    public JsonObjectBuilder addString(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonObjectBuilder addNumber(String key, Number value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonObjectBuilder addBoolean(String key, Boolean value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonObjectBuilder addArray(String key, JsonElement value) {
        json.add(key, value);
        return this;
    }

    public JsonObjectBuilder addObject(String key, JsonElement value) {
        json.add(key, value);
        return this;
    }

    public JsonObjectBuilder putString(String key, String value) {
        return addString(key, value);
    }

    public JsonObjectBuilder putNumber(String key, Number value) {
        return addNumber(key, value);
    }

    public JsonObjectBuilder putJson(String key, JsonElement value) {
        return addObject(key, value);
    }

    /** Adds any value: numbers, booleans, strings and JSON trees keep their JSON type. */
    public JsonObjectBuilder put(String key, Object value) {
        json.add(key, JsonUtils.gson.toJsonTree(value));
        return this;
    }

    public JsonObjectBuilder add(String key, Object value) {
        return put(key, value);
    }

    /**
     * Returns the live object, so later adds through this builder still change it.
     */
    public JsonObject build() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
