/*
 * Reads a button title from the JSON sent by the web page and hands it to a callback supplied at
 * construction.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.google.gson.Gson;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import java.util.Map;

public class NavRightButtonJSBridge extends ActivityJsHandler {
    /**
     * Host-supplied receiver of the title, kept separate from the per-call callback.
     */
    private final CallBackFunction callBackFunction;

    public NavRightButtonJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient, CallBackFunction callBackFunction) {
        super(currentActivity, handlerName, webViewBridgeClient);
        this.callBackFunction = callBackFunction;
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        if (isFinishing()) {
            return;
        }
        // An empty payload is dropped before Gson parses anything.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        Gson gson = new Gson();
        Map param = gson.fromJson(data, Map.class);
        // For example {"navRightButtonTitle":"Save"} delivers "Save" to the callback. A missing or
        // empty title sends nothing, and a non-string value fails the cast.
        String text = (String) param.get("navRightButtonTitle");
        if (!TextUtils.isEmpty(text)) {
            this.callBackFunction.onCallBack(text);
        }
    }
}
