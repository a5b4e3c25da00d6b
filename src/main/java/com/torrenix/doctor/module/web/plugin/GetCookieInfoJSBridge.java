/*
 * Web bridge handler that replies to the page with the current cookie data as a JSON string.
 */
package com.torrenix.doctor.module.web.plugin;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.CookieBean;

import json.JsonUtils;
import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

public class GetCookieInfoJSBridge extends ActivityJsHandler {


    public GetCookieInfoJSBridge(FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);

    }

    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);

        // A call that arrives while the activity is finishing gets no reply.
        if (isFinishing()) {
            return;
        }

        CookieBean cookieBean = UserManager.getInstance().getCookie();


        // The reply goes through the per-call callback; when it is null nothing is sent.
        if (handlerCallBack != null) {
            handlerCallBack.onCallBack(JsonUtils.toJsonString(cookieBean));
        }

    }


}
