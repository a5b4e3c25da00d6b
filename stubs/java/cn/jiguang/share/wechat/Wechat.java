// Stand-in for JShare: the WeChat chat platform name.
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
