/*
 * Web bridge handler that replies to the page with the current business info as a JSON string.
 */
package com.torrenix.doctor.module.web.plugin;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.main.bean.BusinessInfoBean;

import json.JsonUtils;
import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

public class GetBusinessInfoJSBridge extends ActivityJsHandler {


    public GetBusinessInfoJSBridge(FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);

    }

    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);

        // A call that arrives while the activity is finishing gets no reply.
        if (isFinishing()) {
            return;
        }

        BusinessInfoBean businessInfoBean = UserManager.getInstance().getBusinessInfo();


        // The reply goes through the per-call callback; when it is null nothing is sent.
        if (handlerCallBack != null) {
            handlerCallBack.onCallBack(JsonUtils.toJsonString(businessInfoBean));
        }

    }


}
