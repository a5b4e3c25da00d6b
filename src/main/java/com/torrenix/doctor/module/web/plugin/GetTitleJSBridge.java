/*
 * Web bridge handler that reads a title from the page's JSON and hands it to a native callback
 * given at construction, not to the page.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;

import json.JsonUtils;
import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import java.util.Map;

public class GetTitleJSBridge extends ActivityJsHandler {

    /**
     * Receives the title; it is separate from the per-call callback, which gets nothing here.
     */
    private final CallBackFunction callBackFunction;

    public GetTitleJSBridge(FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient, CallBackFunction callBackFunction) {
        super(activity, H5Callback, webViewBridgeClient);
        this.callBackFunction = callBackFunction;
    }

    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);

        if (isFinishing()) {
            return;
        }


        if (TextUtils.isEmpty(data)) {
            return;
        }

        // For example, data of {"titleString":"Orders"} delivers Orders to the callback, while an
        // empty titleString or unparsable data ends the call silently.
        Map<String, String> stringStringMap = JsonUtils.fromJson2(data, Map.class);
        if (stringStringMap == null) {
            return;
        }
        String              title           = stringStringMap.get("titleString");
        if (TextUtils.isEmpty(title)) {
            return;
        }
        callBackFunction.onCallBack(title);

    }


}
