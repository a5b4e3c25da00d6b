/*
 * Holds a response body of data, success flag, code and message. checkError converts a GResponse
 * carrying it into an error text or null, checking the HTTP status, a parsed body, an exact 2000
 * code and, optionally, non-null data.
 */
package com.torrenix.doctor2.core.http;

import android.text.TextUtils;

import com.torrenix.basics.http.model.GResponse;

import java.io.Serializable;

public class PatientListContainer<T> implements Serializable {

    public T data;

    public Boolean success = true;
    public int code = 0;
    public String message = "成功";

    public static final int V2_RESPONSE_CODE_SUCCESSFUL = 2000;

    public static <K> String checkError(GResponse<PatientListContainer<K>> response) {
        return checkError(response, true);
    }

    /**
     * 判断是否是成功的请求，checkEmptyData 是否检查data 部分为空就错误判定为异常
     * 错误就返回一个字符串，成功就返回null
     */
    public static <K> String checkError(GResponse<PatientListContainer<K>> response, boolean checkEmptyData) {
        // Only 2000 is accepted here, so the default code of 0, or a 200 that BizContainerV2
        // accepts, is reported as a business error.
        if (!response.isOk()) {
            // http error
            return response.msg == null ? "HTTP请求异常：" + response.code : response.msg;
        } else if (response.data == null) {
            // json error
            return "数据解析异常";
        } else if (V2_RESPONSE_CODE_SUCCESSFUL != response.data.code) {
            // business error
            return TextUtils.isEmpty(response.data.message)
                    ? "请求异常[" + response.data.code + "]" : response.data.message;

        } else if (checkEmptyData) {
            // Reached only when the code is 2000; a null payload returns the server message or
            // 业务数据为空.
            if (response.data.data == null) {
                // 校验data数据时候没有data数据返回错误
                return TextUtils.isEmpty(response.data.message)
                        ? "业务数据为空" : response.data.message;
            }
        }
        return null;
    }
}
