/*
 * Holds the WeChat identifiers read by WXEntryModule and the OAuth access-token endpoint address.
 */
package com.torrenix.doctor.wxapi.share;

public class Constants {
    public final static String WX_ID = "YOUR_WX_ID";//小程序跳转WX ID
    public final static String URL_GET_ACCESS_TOKEN_WX = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String WX_SECRET = "YOUR_WX_SECRET"; //开发者密码
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";  //开放平台的appId
}
