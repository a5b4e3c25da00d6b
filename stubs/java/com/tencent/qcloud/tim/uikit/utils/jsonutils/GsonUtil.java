// Stand-in for TUIKit: JSON helpers over Gson.
package com.tencent.qcloud.tim.uikit.utils.jsonutils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class GsonUtil {
    public static final Gson gson = new Gson();

    /** The object read from json, or null when json does not parse. */
    public static <T> T getEntity(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** True for a JSON object or array. */
    public static boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() || e.isJsonArray();
        } catch (JsonParseException e) {
            return false;
        }
    }

    public static <T> T JsonObjectToBean(JsonObject jsonObject, Class<T> clazz) {
        return gson.fromJson(jsonObject, clazz);
    }

    public static JsonObject getRootJsonObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
