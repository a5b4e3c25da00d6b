/*
 * Forwards the raw payload of each bridge call to a callback given at construction, unless the
 * activity is finishing.
 */
package com.torrenix.doctor.module.web.plugin;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

public class NavRightButtonHidenJSBridge extends ActivityJsHandler {
    /**
     * Callback supplied by the host screen, separate from the per-call callback passed to
     * handlerResult; it receives the payload unchanged.
     */
    private final CallBackFunction callBackFunction;

    public NavRightButtonHidenJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient, CallBackFunction callBackFunction) {
        super(currentActivity, handlerName, webViewBridgeClient);
        this.callBackFunction = callBackFunction;
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        if(isFinishing()){
            return;
        }
        // Uses the stored field, not the parameter of the same name, so the page's own callback
        // gets no reply.
        this.callBackFunction.onCallBack(data);
    }
}
