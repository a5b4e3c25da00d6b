/*
 * Generic response envelope like GResponse but with the payload in result; code, msg with its
 * "message" alias and the isOk rule behave the same way.
 */
package com.torrenix.basics.http.model;

import com.torrenix.library.utils.log.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import json.JsonUtils;

public class KJResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987835L;
    public int code = 0;
    @SerializedName(value = "msg", alternate = "message")
    public String msg = "成功";
    public T result;

    /**
     * A code of 0 or within 200..300 counts as success.
     */
    public boolean isOk() {
        return code >= 200 && code <= 300 || code == 0;
    }

    /**
     * Builds a new envelope with this code and msg around the given result, leaving this object
     * unchanged.
     */
    public KJResponse toKJResponse(T result) {
        KJResponse response = new KJResponse();
        response.code = this.code;
        response.msg = this.msg;
        response.result = result;
        return response;
    }

    @Override
    public String toString() {
        String result = null;
        try {
            // If JSON serialization of the payload throws, the message is logged and the payload
            // prints as null.
            result = JsonUtils.toJson(this.result);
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
