/*
 * Passes a non-empty bridge payload straight to ShareUtil.shareMini for the current activity;
 * empty payloads are ignored.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.wxapi.share.ShareUtil;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

/**
 * 小程序分享JS
 */
public class ShareWXMini extends ActivityJsHandler {
    public ShareWXMini(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }


    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);

        // No finishing check is made; only the emptiness of the payload gates the share.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        ShareUtil.shareMini(getCurrentActivity(), data);
    }
}
