/*
 * Describes one request: its url and parameters, whether the window blocks, the loading text, and
 * an error code and message.
 */
package com.torrenix.basics.http.model;

import java.io.Serializable;

public class NetworkParam implements Serializable {

    /**
     * 请求的url
     */
    public String url;
    /**
     * 请求的param
     */
    public BaseParam param;
    /**
     * 请求时窗口是否阻塞。
     */
    public boolean block = false;
    public int errorCode;
    public String errorMsg;
    /**
     * 请求时的提示文字
     */
    public String loadMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
