/*
 * Answers the web page with "true" or "false", depending on whether WXEntryModule.isWXAppInstalled
 * reports true.
 */
package com.torrenix.doctor.module.web.plugin;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.wxapi.WXEntryModule;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

/**
 * 查看是否有微信的客户端
 */
public class WeChatJSBridge extends ActivityJsHandler {

    public WeChatJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        // Replies through the inherited getCallBackFunction rather than the parameter; the payload
        // is ignored and no finishing check is made.
        getCallBackFunction().onCallBack(WXEntryModule.isWXAppInstalled(getCurrentActivity()) ? "true" : "false");
    }
}
