/*
 * Turns a list into a Gson JsonArray through JsonUtils' shared Gson instance.
 */
package json;

import com.google.gson.JsonArray;

import java.util.List;

public class JsonArrays {
    public static JsonArray fromList(List<?> list) {
        return JsonUtils.toJsonArray(list);
    }
}
