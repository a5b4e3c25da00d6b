package com.torrenix.library.http.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

import okhttp3.MediaType;

/** Query or form parameters; the common ones set on HttpClient go with every request. */
public class HttpParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }
}
