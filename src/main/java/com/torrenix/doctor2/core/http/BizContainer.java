/*
 * Wraps a backend business response of code, message and data, and turns a GResponse carrying it
 * into either an error text or null. checkError tests, in order, the HTTP status, a parsed body, a
 * business code made only of zeros, and optionally a non-null data payload. The first failing test
 * supplies the message. The one-argument form also sends any error text to CrashReporter.
 */
package com.torrenix.doctor2.core.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenix.basics.base.AuthActivity;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.net.api.model.GJBaseResponse;

import java.io.Serializable;

import app.bootstrap.CrashReporter;
import com.torrenix.doctor.constant.EventConstant;

/**
 * 对后端返回的部分的数据进行包装 后端一般会在Response<?> 返回的业务数据部分做这种包装 {"code":"000000","message":"成功","data":{}}
 */
public class BizContainer<T> extends GJBaseResponse<T> implements Serializable {
    public T data;
    public String code = "";
    public String message = "";
    public Boolean success = true;



    /**
     * Ignores the success field. The result is true whenever data is non-null or the message
     * contains 成功, so a null message with null data counts as failure.
     */
    @Override
    public boolean isSuccess() {
        if (data == null &&(message == null || !message.contains("成功"))) {
            return false;
        } else {
            return true;
        }
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * Always checks for empty data, and reports only non-empty error texts; a null result means
     * success and sends nothing.
     */
    public static <K> String checkError(GResponse<BizContainer<K>> response) {
        String msg = checkError(response, true);
        if (!TextUtils.isEmpty(msg)) {
            CrashReporter.reportError("" + msg);
        }
        return msg;
    }

    /**
     * 判断是否是成功的请求，checkEmptyData 是否检查data 部分为空就错误判定为异常
     * 错误就返回一个字符串，成功就返回null
     */
    public static <K> String checkError(GResponse<BizContainer<K>> response, boolean checkEmptyData) {
        // A null code counts as success, and "000000" passes. Any code outside the all-zero
        // pattern, such as an empty string or "000001", is a business error.
        if (!response.isOk()) {
            // http error
            return response.msg == null ? "HTTP请求异常：" + response.code : response.msg;
        } else if (response.data == null) {
            // json error
            return "数据解析异常";
        } else if (response.data.code != null
                && !response.data.code.matches("^[0]+$")) {
            // business error
            if ("SCM90002".equalsIgnoreCase(response.data.code)) {
                // An SCM90002 code, compared case-insensitively, also fires the auth-invalid event
                // before the error text is returned.
                AuthActivity.dispatchAuthEvent(EventConstant.AUTH_INVALID);
            }

            return TextUtils.isEmpty(response.data.message)
                    ? "请求异常[" + response.data.code + "]" : response.data.message;

        } else if ( checkEmptyData) {
            if(response.data.data == null) {
            // 校验data数据时候没有data数据返回错误
            return TextUtils.isEmpty(response.data.message)
                    ? "业务数据为空" : response.data.message;}
        }
        return null;
    }


    @Override
    @NonNull
    public String getBaseCode() {
        // Goes through getCode, so a subclass override of getCode also changes the base code.
        return this.getCode();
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

    public String getCode() {
        return code;
    }
}
