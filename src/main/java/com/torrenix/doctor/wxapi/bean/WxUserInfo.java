package com.torrenix.doctor.wxapi.bean;

/**
 * WeChat's sns/userinfo reply; only the nickname is read.
 */
public class WxUserInfo {
    public String nickname;
}
