/*
 * Shares a web page described by the bridge payload through a dialog with two buttons. Each button
 * closes the dialog and passes the payload to ShareUtil.shareWeb with target index 0 or 1. It then
 * reports the click to the analytics SDK.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.wxapi.share.ShareUtil;
import com.torrenix.doctor.wxapi.share.WXShareAlertDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

public class ShareJSBridge extends ActivityJsHandler {
    public ShareJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        // An empty payload shows no dialog.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        WXShareAlertDialog.createDialog(getCurrentActivity(), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WXShareAlertDialog.closeDailog();
                // Argument order differs from shareImage: here the data comes first and the target
                // index 0 second.
                ShareUtil.shareWeb(getCurrentActivity(), data, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WXShareAlertDialog.closeDailog();
                // The second button passes target index 1 with the same payload.
                ShareUtil.shareWeb(getCurrentActivity(), data, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
