/*
 * Turns every bridge call into a REFRESH_HOME event posted through EventPoster, ignoring the
 * payload.
 */
package com.torrenix.doctor.module.web.plugin;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import app.common.EventPoster;

public class RefreshHomeBridge extends ActivityJsHandler {
    public RefreshHomeBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        // There is no finishing check, so the event is posted whatever the activity's state; it
        // carries null data.
        EventPoster.postEventObject(new Event(EventConstant.REFRESH_HOME,null));
    }
}
