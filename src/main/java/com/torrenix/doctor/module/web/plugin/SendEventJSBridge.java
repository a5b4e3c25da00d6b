/*
 * Relays a named event from the web page to native listeners. The JSON payload becomes a
 * JSEventBean, and its name and value are copied into an Event posted through EventPoster.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.web.bean.JSEventBean;
import com.torrenix.library.utils.log.Logger;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import app.common.EventPoster;

import json.JsonUtils;

public class SendEventJSBridge extends ActivityJsHandler {
    public SendEventJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        if (isFinishing()) {
            return;
        }
        // Empty payloads are dropped. Parse or posting errors are caught and only logged, so the
        // page gets no error reply.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSEventBean jsEventBean = JsonUtils.fromJson(data, JSEventBean.class);
            if (jsEventBean != null) {
                Event event = new Event();
                // For example {"eventName":"a","eventValue":"b"} posts an Event named "a" carrying
                // "b".
                event.setEventName(jsEventBean.eventName);
                event.setData(jsEventBean.eventValue);
                EventPoster.postEventObject(event);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
