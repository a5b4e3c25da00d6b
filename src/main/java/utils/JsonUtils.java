package utils;

/** The same Gson helpers as json.JsonUtils, in the two-type-parameter shape its callers use. */
public class JsonUtils {
    public static <T> String toJson(T obj) {
        return json.JsonUtils.toJson(obj);
    }

    public static <T, S> T fromJson(String text, Class<T> clazz) {
        return json.JsonUtils.fromJson(text, clazz);
    }
}
