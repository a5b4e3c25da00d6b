/*
 * Same response wrapper as BizContainer but with an integer code and no crash reporting.
 * checkError runs the same ordered checks: HTTP status, parsed body, business code, then an
 * optional data payload.
 */
package com.torrenix.doctor2.core.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.net.api.model.GJBaseResponse;

import java.io.Serializable;

/**
 * V2 接口的返回值封装
 */
public class BizContainerV2<T> extends GJBaseResponse<T> implements Serializable {

    public static final int V2_RESPONSE_CODE_SUCCESSFUL = 2000;
    public T data;
    public int code = 0;
    public String message = "成功";
    public Boolean success = false;


    @Override
    public boolean isSuccess() {
        // With the defaults (success false, message 成功), a fresh instance reports success. It
        // fails only when success is false and the message lacks 成功.
        if (!success && (message == null || !message.contains("成功"))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    @NonNull
    public String getBaseCode() {
        // The int code rendered as text; for example, 2000 becomes "2000".
        return String.valueOf(this.code);
    }

    @Override
    @Nullable
    public T getBaseData() {
        return this.data;
    }

    @Override
    @NonNull
    public String getBaseMessage() {
        return this.message;
    }

    /**
     * Checks data for emptiness by default and, unlike BizContainer's one-argument form, reports
     * nothing.
     */
    public static <K> String checkError(GResponse<BizContainerV2<K>> response) {
        return checkError(response, true);
    }


    /**
     * 判断是否是成功的请求，checkEmptyData 是否检查data 部分为空就错误判定为异常
     * 错误就返回一个字符串，成功就返回null
     */
    public static <K> String checkError(GResponse<BizContainerV2<K>> response, boolean checkEmptyData) {
        // Three codes count as success: 200, 2000 and 0, so the default code of 0 passes. Any
        // other value, for example 4001, returns the server message or 请求异常[4001].
        if (!response.isOk()) {
            // http error
            return response.msg == null ? "HTTP请求异常：" + response.code : response.msg;
        } else if (response.data == null) {
            // json error
            return "数据解析异常";
        } else if (200 != response.data.code
                && V2_RESPONSE_CODE_SUCCESSFUL != response.data.code
                && response.data.code != 0) {
            // business error
            return TextUtils.isEmpty(response.data.message)
                    ? "请求异常[" + response.data.code + "]" : response.data.message;

        } else if (checkEmptyData) {
            if (response.data.data == null) {
                // 校验data数据时候没有data数据返回错误
                return TextUtils.isEmpty(response.data.message)
                        ? "业务数据为空" : response.data.message;
            }
        }
        return null;
    }

}
