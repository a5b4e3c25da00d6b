package com.torrenix.basics.http.callback;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** Reads a response body as text, or as JSON into the given type (null for an empty body). */
public class ResponseConverter<T> {

    private final Type type;

    public ResponseConverter() {
        this((Type) null);
    }

    public ResponseConverter(Class<T> clazz) {
        this((Type) clazz);
    }

    public ResponseConverter(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (type == null || type == String.class) {
            return (T) text;
        }
        return text.isEmpty() ? null : new Gson().fromJson(text, type);
    }
}
