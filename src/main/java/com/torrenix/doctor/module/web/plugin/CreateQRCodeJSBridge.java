/*
 * Web bridge handler that passes each call from the page to the base ActivityJsHandler processing
 * and adds no reply or navigation of its own.
 */
package com.torrenix.doctor.module.web.plugin;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

public class CreateQRCodeJSBridge extends ActivityJsHandler {


    /**
     * Takes the hosting activity, the page callback name and the bridge client for the base
     * handler.
     */
    public CreateQRCodeJSBridge(@NonNull FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);

    }


    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);

        isFinishing();


    }


}
