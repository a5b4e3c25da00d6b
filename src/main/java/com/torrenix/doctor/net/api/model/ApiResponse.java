/*
 * Holds the decoded reply fields and maps them onto the getters of GJBaseResponse, so its
 * checkOutResult methods judge pass or fail by the success flag alone, whatever the code says. A
 * null code reads as "" and a null message as a fixed fallback text, so a ResultException built
 * from a failed reply always gets a non-null code and message.
 */
package com.torrenix.doctor.net.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Reply of the GaojiHealth services: {"code":"200","message":"成功","success":true,"object":{}}.
 */
public class ApiResponse<T> extends GJBaseResponse<T> implements Serializable {
    public String code;
    public String message;
    public boolean success;
    public T object;

    public ApiResponse() {
    }

    /**
     * The int code is kept as its decimal string (404 becomes "404"), and success is left false,
     * so a reply made this way always counts as failed.
     */
    public ApiResponse(int code, String message) {
        this.code = String.valueOf(code);
        this.message = message;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @NonNull
    @Override
    public String getBaseCode() {
        return code == null ? "" : code;
    }

    @Nullable
    @Override
    public T getBaseData() {
        return object;
    }

    @NonNull
    @Override
    public String getBaseMessage() {
        return message == null ? "请求失败" : message;
    }
}
