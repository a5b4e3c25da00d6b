/*
 * Generic response envelope holding a numeric code, a message, a typed data payload, and
 * optionally the HTTP headers and a success flag. Gson fills msg from either a "msg" or a
 * "message" key, and isOk judges the code alone, ignoring success.
 */
package com.torrenix.basics.http.model;

import com.torrenix.library.utils.log.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import okhttp3.Headers;

import json.JsonUtils;

public class GResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987835L;
    public int code = 0;
    @SerializedName(value = "msg", alternate = "message")
    public String msg = "成功";
    public T data;
    public Headers headers;
    public boolean success;

    /**
     * Returns null when no headers are set, and any exception during lookup is logged and also
     * yields null.
     */
    public String getHeader(String name) {
        try {
            return headers != null ? headers.get(name) : null;
        } catch (Exception e) {
            Logger.logThrowable(e);
            return null;
        }
    }

    public Headers getHeaders() {
        return headers;
    }

    /**
     * A code of 0 or within 200..300 counts as success.
     */
    public boolean isOk() {
        // && binds before ||, so 204 and 300 pass while 301 and 404 fail.
        return code >= 200 && code <= 300 || code == 0;
    }

    /**
     * Copies only code and msg, so headers and success keep their defaults in the new object.
     */
    public GResponse toGjResponse(T data) {
        GResponse response = new GResponse();
        response.code = this.code;
        response.msg = this.msg;
        response.data = data;
        return response;
    }

    @Override
    public String toString() {
        String result = null;
        try {
            // If JSON serialization of data throws, the message is logged and data prints as null.
            result = JsonUtils.toJson(data);
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
        }
        return "GResponse{\n" +
                "\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + result +
                "\n}";
    }
}
