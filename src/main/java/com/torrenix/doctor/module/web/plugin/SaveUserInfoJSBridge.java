/*
 * Stores a user id sent by the web page into the locally saved user. The page is told whether a
 * payload arrived: "1" after saving, "0" for an empty payload.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.UserBean;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import json.JsonUtils;

/**
 * 保存用户的基本信息  userId
 */
public class SaveUserInfoJSBridge extends ActivityJsHandler {
    public SaveUserInfoJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String objectStr, CallBackFunction callBackFunction) {
        super.handlerResult(objectStr, callBackFunction);
        if (isFinishing()) {
            return;
        }
        // Without a callback the page could get no reply, so nothing is saved at all.
        if (callBackFunction == null) {
            return;
        }
        if (!TextUtils.isEmpty(objectStr)) {
            UserBean userBean = JsonUtils.fromJson(objectStr, UserBean.class);
            UserBean mUserBean = UserManager.getInstance().getUser();
            // Only userId is copied from the payload; other fields stay as stored. A missing id
            // still re-saves the current user and answers "1".
            if (userBean != null && !TextUtils.isEmpty(userBean.userId)) {
                mUserBean.userId = userBean.userId;
            }
            UserManager.getInstance().saveUser(mUserBean);
            callBackFunction.onCallBack("1");
        } else {
            callBackFunction.onCallBack("0");
        }
    }
}
