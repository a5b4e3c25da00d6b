/*
 * Web bridge handler that replies with the stored isEditPicture flag wrapped in a JSON object.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.utils.log.Logger;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import org.json.JSONException;
import org.json.JSONObject;

public class H5EditPictureJSBridge extends ActivityJsHandler {


    public H5EditPictureJSBridge(FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);

    }

    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);


        // Reads the flag from the key-value store; when no value has been stored the reply is
        // {"isEditPicture":false}.
        boolean isEditPicture = KvStore.getInstance(getCurrentActivity()).getBooleanWithDefault("isEditPicture", false);

        JSONObject rootObj = new JSONObject();
        try {

            // A JSON failure is only printed, and whatever the object holds at that point is still
            // sent.
            rootObj.put("isEditPicture", isEditPicture);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String     rootStr = rootObj.toString();


        if (!TextUtils.isEmpty(rootStr)) {
            // The reply goes through the per-call callback without a null check.
            handlerCallBack.onCallBack(rootStr);
        }

        Logger.logInfo("H5EditPictureJSBridge");

    }


}
