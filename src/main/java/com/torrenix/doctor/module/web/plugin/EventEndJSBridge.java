/*
 * Web bridge handler that passes each call to the base ActivityJsHandler processing and sends no
 * reply of its own.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

public class EventEndJSBridge extends ActivityJsHandler {


    /**
     * Takes the hosting activity, the page callback name and the bridge client, all handed to the
     * base handler.
     */
    public EventEndJSBridge(@NonNull FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);
    }


    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);


        if (TextUtils.isEmpty(data)) {
            return;

        }

    }


}
