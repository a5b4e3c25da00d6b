package v5;

import json.JsonUtils;

/** JSON serializer under its shortened name: e() writes an object as JSON text. */
public class a_2 {
    public static String e(Object obj) {
        return JsonUtils.toJson(obj);
    }
}
