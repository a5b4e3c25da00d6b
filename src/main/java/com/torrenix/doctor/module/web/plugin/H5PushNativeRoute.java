/*
 * Web bridge handler that opens a native screen named by the page.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.constant.common.SerializableMap;

import json.JsonUtils;
import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import java.util.Map;

public class H5PushNativeRoute extends ActivityJsHandler {


    public H5PushNativeRoute(FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);

    }

    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);


        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The call's JSON is read as a map, and its NativeRoute entry is the route path passed to
        // the router; for example, {"NativeRoute":"/hybrid/index"} opens the web screen.
        Map map = JsonUtils.fromJson2(data, Map.class);
        if (map == null) {
            return;
        }


        SerializableMap import_data = new SerializableMap();
        import_data.map = map;
        //参数
        String NativeRoute = (String) map.get("NativeRoute");


        Router.getInstance()
                .buildPostcard(NativeRoute).navigation();


    }


}
