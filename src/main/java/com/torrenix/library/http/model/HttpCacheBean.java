package com.torrenix.library.http.model;

import java.io.Serializable;

/**
 *传输数据缓存实体
 */
public class HttpCacheBean implements Serializable {

    /**
     * 当前TAG
     */
    public static String TAG = HttpCacheBean.class.getSimpleName();

    //网络请求数据
    public String url, method, requestBody, reqHeaders, reqContentType, reqContentLength, requestMsg,requestTime;

    //网络响应数据
    public String responseBody,resHeaders, resContentType, resContentLength, protocol, msg, responseMsg,error;

    //返回码
    public int code;

    //时间
    public long time;

}
