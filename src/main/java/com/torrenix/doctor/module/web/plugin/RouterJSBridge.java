/*
 * Lets the web page open native screens. The JSON payload becomes a JSRouterBean, whose page path
 * builds a router postcard with optional slide animation, bundle extras and a request code. The
 * bean is kept in a field so onActivityResult can match the returned request code. The result
 * extras then go back to the page as JSON through the stored callback. A payload without a page
 * finishes the current activity instead.
 */
package com.torrenix.doctor.module.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.library.utils.BundleUtils;
import com.torrenix.library.utils.log.Logger;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import java.io.Serializable;
import java.util.HashMap;

import json.JsonUtils;

public class RouterJSBridge extends ActivityJsHandler {

    /**
     * Last request parsed; onActivityResult reads it, so a newer call replaces the request code
     * being matched.
     */
    private JSRouterBean mJSRouterBean;

    public RouterJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            mJSRouterBean = JsonUtils.fromJson(data, JSRouterBean.class);
            if (mJSRouterBean != null && !TextUtils.isEmpty(mJSRouterBean.page)) {
                Postcard postcard = Router.getInstance().buildPostcard(mJSRouterBean.page);
                // Only transition value 1 selects the slide animations; any other value keeps the
                // default.
                if (mJSRouterBean.transition == 1) {
                    postcard.withTransition(R.anim.slide_top_down, R.anim.slide_top_up);
                }
                if (mJSRouterBean.param != null) {
                    postcard.with(BundleUtils.toBundle(mJSRouterBean.param));
                }
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target rather than
                // stacking a duplicate, clearing the activities above it.
                int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                postcard.withFlags(flag);
                // A positive requestCode starts the target for a result; for example, 5 is later
                // matched against requestCode 5 in onActivityResult. Zero or negative navigates
                // without expecting a result.
                if (mJSRouterBean.requestCode > 0) {
                    postcard.navigation(getCurrentActivity(), mJSRouterBean.requestCode);
                } else {
                    postcard.navigation(getCurrentActivity());
                }
            } else {
                // A null bean or an empty page is treated as a request to close this screen.
                getCurrentActivity().finish();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results whose request code matches the stored bean, and only when a
        // callback exists, reach the page.
        if (mJSRouterBean != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == mJSRouterBean.requestCode && getCallBackFunction() != null) {
                HashMap<String, Object> hashMap = BundleUtils.toMap(data.getExtras());
                getCallBackFunction().onCallBack(JsonUtils.toJson(hashMap));
            }
        }
    }

    /**
     * JSON shape of a router request: page path, extras map, request code and transition flag.
     */
    public static class JSRouterBean implements Serializable {
        public String page;
        public HashMap param;
        public String action;
        public int requestCode;
        public int transition;
    }
}
