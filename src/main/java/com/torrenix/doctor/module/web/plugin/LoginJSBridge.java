/*
 * Web bridge handler that opens the native login screen when the page asks for it.
 */
package com.torrenix.doctor.module.web.plugin;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.app.Router;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

public class LoginJSBridge extends ActivityJsHandler {

    public LoginJSBridge(FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);


    }

    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);

        // A call that arrives while the activity is finishing does not open the login screen.
        if (isFinishing()) {
            return;
        }

        // No reply is sent to the page; the login result is not read here.
        Router.getInstance().openLogin(getCurrentActivity());

    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
