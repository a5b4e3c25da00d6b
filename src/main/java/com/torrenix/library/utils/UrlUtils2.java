package com.torrenix.library.utils;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** URL helpers that work on the raw string, so hash routes ("…/#/page?a=1") keep their shape. */
public final class UrlUtils2 {

    private UrlUtils2() {
    }

    public static String getLastSegment(String url) {
        return url == null ? null : Uri.parse(url).getLastPathSegment();
    }

    public static String appendMapParams(String url, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getValue() != null) {
                append(sb, e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return sb.toString();
    }

    /** Appends each non-null primitive field of bean (as Gson sees it) as a query parameter. */
    public static String appendObjectFields(String url, Object bean) {
        StringBuilder sb = new StringBuilder(url);
        JsonObject fields = new Gson().toJsonTree(bean).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                append(sb, e.getKey(), e.getValue().getAsString());
            }
        }
        return sb.toString();
    }

    /** The decoded value of key in url's query, or url itself when the key is absent. */
    public static String getQueryParamOrUrl(String url, String key) {
        String value = parseQuery(url).get(key);
        return value == null ? url : value;
    }

    private static void append(StringBuilder sb, String key, String value) {
        sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(encode(value));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Decoded key/value pairs after the first '?', in order; empty when there is no query. */
    static Map<String, String> parseQuery(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) {
            return map;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }
}
