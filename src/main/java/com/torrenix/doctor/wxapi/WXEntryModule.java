/*
 * Builds and sends WeChat Open SDK requests for web-page sharing, login authorization, payment and
 * mini-program launch. Each method creates its own IWXAPI from the factory and sends one request,
 * so the class keeps no state between calls, and results return through the SDK's callback path
 * rather than these methods. share and pay use Constants.WX_ID, as does the first openMini;
 * sendAuth uses WX_APP_ID, and the second openMini takes the id from its caller.
 */
package com.torrenix.doctor.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.wxapi.share.Constants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXEntryModule {

    public static boolean isWXAppInstalled(Context mContext) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.WX_ID, false);
        return api.isWXAppInstalled();
    }

    public static void share(Context mContext, String title, String desc, String urlStr, boolean isTimeline) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.WX_ID, false);
        // 初始化一个WXWebpageObject对象，填写网页地址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlStr;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title; // 标题
        msg.description = desc; // 描述

        // The thumbnail is the launcher icon decoded from resources, whatever page is shared.
        Bitmap scaleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        msg.setThumbImage(scaleBitmap);


        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // false targets a single chat session, and true posts to the timeline.
        req.scene = !isTimeline ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    public static void sendAuth(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, false);
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope and sends a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * 发起支付请求
     *
     * @param context
     * @param map
     */
    public static void pay(Context context, Map<String, String> map) {
        PayReq req = new PayReq();
        // Each field is copied only when its key is present, so a missing key leaves that PayReq
        // field at its default. Keys are case-sensitive; for example, the value must arrive under
        // "package" and is stored in packageValue because package is a Java keyword.
        if (map.containsKey("partnerId"))
            req.partnerId = map.get("partnerId");
        if (map.containsKey("prepayId"))
            req.prepayId = map.get("prepayId");
        if (map.containsKey("nonceStr"))
            req.nonceStr = map.get("nonceStr");
        if (map.containsKey("timeStamp"))
            req.timeStamp = map.get("timeStamp");
        if (map.containsKey("sign"))
            req.sign = map.get("sign");
        if (map.containsKey("package")) {
            req.packageValue = map.get("package");
        }
        if (map.containsKey("extData"))
            req.extData = map.get("extData"); // optional
        // appId is not read from the map; it is set to WX_ID here.
        req.appId = Constants.WX_ID;
        // checkArgs only reports whether the fields look complete, and the request is sent even
        // when it returns false.
        Log.d("jim", "check args " + req.checkArgs());
        // Uses the application context, not the context argument.
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.getContext(), Constants.WX_ID, false);
        api.sendReq(req);
    }


    public static void openMini(String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.getContext(), Constants.WX_ID, false);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;
        // Maps the app's environment model to the SDK's miniprogramType: model 0 gives 1, model 1
        // gives 0 and model 2 gives 2. Any other model leaves the field at its initial value.
        switch (GlobalEnv.getEnvModel()) {
            case 0://test
                req.miniprogramType = 1;
                break;
            case 1://release
                req.miniprogramType = 0;
                break;
            case 2://pre-release
                req.miniprogramType = 2;
                break;
        }
        api.sendReq(req);
    }

    public static void openMini(String wxId, String userName, String path) {
        // Same as the two-argument openMini, except the IWXAPI is created with the caller's app id
        // instead of WX_ID.
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.getContext(), wxId, false);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;
        switch (GlobalEnv.getEnvModel()) {
            case 0://test
                req.miniprogramType = 1;
                break;
            case 1://release
                req.miniprogramType = 0;
                break;
            case 2://pre-release
                req.miniprogramType = 2;
                break;
        }
        api.sendReq(req);
    }

}
