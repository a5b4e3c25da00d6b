/*
 * Binds one named JavaScript bridge handler to an activity held weakly. The constructor registers
 * a BridgeHandler on the client. Each call from the page stores its callback and, while the
 * activity is alive and not finishing, passes the data to handlerResult. onActivityResult applies
 * the same finishing check to results routed in later.
 */
package com.torrenix.basics.view.widget.jswebview;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import jsbridge.BridgeHandler;
import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import java.lang.ref.WeakReference;

public abstract class ActivityJsHandler {
    /**
     * Weak, so the registered bridge handler does not keep the activity alive; get() returns null
     * once the activity is collected.
     */
    WeakReference<FragmentActivity> mCurrentActivity;
    private CallBackFunction callBackFunction;

    public ActivityJsHandler(FragmentActivity activity,String handName,WebViewBridgeClient client) {
        this.mCurrentActivity = new WeakReference<>(activity);
        client.registerHandler(handName, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stored before the finishing check, so getCallBackFunction returns the latest
                // callback even when that call was not handled.
                callBackFunction = function;
                if (!isFinishing()) {
                    handlerResult(data,function);
                }
            }
        });
    }

    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }

    public FragmentActivity getCurrentActivity() {
        if (mCurrentActivity == null) {
            return null;
        } else {
            return mCurrentActivity.get();
        }
    }

    public boolean isFinishing() {
        return getCurrentActivity() == null || getCurrentActivity().isFinishing();
    }



    /**
     * Empty in this class, so a handler only acts on page data when a subclass overrides it.
     */
    public void handlerResult(String data, CallBackFunction function){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isFinishing()) {
            return;
        }
    }
}
