/*
 * A plain holder filled from WeChat's JSON reply. The fields keep the reply's snake_case keys
 * because there are no setters, so only a name-based mapper can fill them.
 */
package com.torrenix.doctor.wxapi.bean;

/**
 * WeChat's reply to the OAuth code-for-token request (sns/oauth2/access_token).
 */
public class WXLoginGetAccessTokenResult {
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
