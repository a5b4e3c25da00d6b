/*
 * Shares an image passed by the web page as a base64 string. A share dialog with two buttons is
 * shown. Each button closes the dialog and hands the same data to ShareUtil.shareImage with a
 * different target index. It then reports the click to the analytics SDK.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.wxapi.share.ShareUtil;
import com.torrenix.doctor.wxapi.share.WXShareAlertDialog;
import com.torrenix.library.utils.log.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

/**
 * 分享图片
 */
public class ShareImageJSBridge extends ActivityJsHandler {

    public ShareImageJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Logs only the payload length, never its content.
        Logger.debug("base64===" + data.length());

        // The first listener passes target index 0 to shareImage and the second passes 1; what
        // each index selects is decided inside ShareUtil.
        WXShareAlertDialog.createDialog(getCurrentActivity(), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is closed before sharing starts, and the click is tracked afterwards.
                WXShareAlertDialog.closeDailog();
                ShareUtil.shareImage(getCurrentActivity(), 0, data);
                // Reports the tap to the analytics SDK as an instrumented view click.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WXShareAlertDialog.closeDailog();
                ShareUtil.shareImage(getCurrentActivity(), 1, data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
