/*
 * Holds one shared Gson instance and readers and writers around it. The Class-based readers go
 * through fromJson(String, Class), which turns empty text or any Gson failure into null; the
 * Type-based readers, the tree converters and parseJsonObject throw instead. fromJsonList and
 * isJson parse the text first, so non-JSON input gives an empty list or false.
 */
package json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberStrategy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers. The Class-based readers answer null for empty or malformed text; the Type-based
 * ones let Gson's exception through.
 */
public class JsonUtils {
    /** Numbers of untyped members as fastjson gave them: whole ones Integer (Long when too big), others Double. */
    private static final ToNumberStrategy NUMBERS = in -> {
        // E.g. 42 stays Integer 42, 3000000000 does not survive the int cast and stays Long, and
        // 1.5 fails parseLong and becomes Double 1.5.
        String s = in.nextString();
        try {
            long l = Long.parseLong(s);
            return l == (int) l ? (Number) (int) l : (Number) l;
        } catch (NumberFormatException e) {
            return Double.parseDouble(s);
        }
    };
    /**
     * The number strategy only applies where the target type is Object, e.g. values of a
     * Map<String, Object>; typed fields keep Gson's normal conversion.
     */
    public static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(NUMBERS).create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson2(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T getEntity(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T fromJsonByClass(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** A String target gets the text itself, as fastjson gave it. */
    public static <T> T fromJson(String json, Type type) {
        // Returns the text unchanged, even null or non-JSON; the unchecked cast holds because T is
        // String here.
        if (type == String.class) return (T) json;
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonByType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static Object parseObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonObject(JsonObject json, Class<T> clazz) {
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Malformed text, a JSON object or a primitive all give an empty list, never null.
        if (!isJson(json)) return list;
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonArray()) return list;
        for (JsonElement e : root.getAsJsonArray()) list.add(gson.fromJson(e, clazz));
        return list;
    }

    public static <T> String toJson(T obj) {
        return gson.toJson(obj);
    }

    public static String toJsonString(Object obj) {
        return gson.toJson(obj);
    }

    public static String listToJsonString(List<?> list) {
        return gson.toJson(list);
    }

    /**
     * Throws IllegalStateException when obj does not serialise to an array, e.g. a plain bean or
     * null.
     */
    public static JsonArray toJsonArray(Object obj) {
        return gson.toJsonTree(obj).getAsJsonArray();
    }

    public static JsonObject toJsonObject(Object obj) {
        return gson.toJsonTree(obj).getAsJsonObject();
    }

    public static JsonObject parseJsonObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** True for text that parses as a JSON object or array. */
    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) return false;
        try {
            JsonElement e = JsonParser.parseString(text);
            // A bare string or number parses as a primitive but does not count as JSON here.
            return e.isJsonObject() || e.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isNotJson(String text) {
        return !isJson(text);
    }
}
