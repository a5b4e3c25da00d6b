package com.torrenix.doctor2.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.UniSdkHelper;
import com.torrenix.doctor2.module.MainActivityV2;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.library.utils.BundleUtils;

import jsbridge.CallBackFunction;

import app.common.ThrottledClickListener;
import app.common.ToastUtils;
import routing.AppCoreInit;

/**
 * 深度链接跳转
 */
public class DeepLinkRouter {

    public static boolean open(Context context, String url, Bundle params, boolean finishOld) {
        return openWithCallback(context, url, params, finishOld, null);
    }

    /**
     * Returns true once a destination has been dispatched, and false when the click is throttled,
     * the URL is empty, or any step throws.
     */
    public static boolean openWithCallback(Context context, String clickUrl, Bundle intentBundle, boolean finishOld, CallBackFunction function) {

        try {
            // 被拦截时不打开
            if (ThrottledClickListener.isRepeatedActionA()) {
                return false;
            }

            // Query parameters are merged into a bundle before the empty check, and only the two
            // router branches use it.
            Bundle urlParamsBundle;
            if (intentBundle != null) {
                urlParamsBundle = BundleUtils.mergeParams(intentBundle, clickUrl);
            } else {
                urlParamsBundle = BundleUtils.mergeParams(null, clickUrl);
            }

            if (TextUtils.isEmpty(clickUrl)) {
                return false;
            }

            if (clickUrl.startsWith("http")) {
                WebActivityV2.start(context, clickUrl, finishOld);
                return true;
            } else if (clickUrl.startsWith("native://")) {
                String realUrl = clickUrl.replace("native://", "/");
                if ("native://diseaseCenter".equals(clickUrl)) {
                    Intent intent = new Intent();
                    // This branch casts context to MainActivityV2. Any other context throws
                    // ClassCastException, which the catch below turns into a toast and a false
                    // return.
                    intent.putExtra("from", "工作台");
                    ((MainActivityV2) context).handleMainTab("/main/diseaseCenter", intent);
                }
                else {
                    AppCoreInit.getRouter().withUri(Uri.parse(realUrl)).withParams(urlParamsBundle).navigate();
                }
                return true;
            } else if (clickUrl.startsWith("torrenix://")) {
                String realUrl = clickUrl.replace("torrenix://", "/");
                // 链接中带 http 地址时用网页打开
                if (realUrl.contains("http://") || realUrl.contains("https://")) {
                    // The whole original link, scheme included, is passed as the path, not the
                    // stripped realUrl.
                    WebActivityV2.start(context, ApiHosts.getMAiCenterUrl(clickUrl), finishOld);
                } else {
                    AppCoreInit.getRouter().withUri(Uri.parse(realUrl)).withParams(urlParamsBundle).navigate();
                }
                return true;
            } else if (clickUrl.startsWith("uniapp://")) {
                String realUrl = clickUrl.replace("uniapp://", "");
                // A joinDisease link goes to the callback when one is supplied, and every other
                // uniapp link opens directly.
                if (realUrl.contains("joinDisease")) {
                    if (function != null) {
                        function.onCallBack(realUrl);
                    } else {
                        UniSdkHelper.INSTANCE.openUniApp(BaseApp.getContext(), realUrl);
                    }
                } else {
                    UniSdkHelper.INSTANCE.openUniApp(BaseApp.getContext(), realUrl);
                }
                return true;
            } else {
                // Links with no known scheme, such as a relative page path, become paths on the
                // M-AI-center host.
                WebActivityV2.start(context, ApiHosts.getMAiCenterUrl(clickUrl), finishOld);
                return true;
            }

        } catch (Exception e) {
            ToastUtils.showToast(BaseApp.getContext(), "链接错误" + clickUrl);
        }

        return false;
    }
}
