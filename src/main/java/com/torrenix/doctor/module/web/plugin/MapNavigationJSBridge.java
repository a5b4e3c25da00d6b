/*
 * Handles a bridge call asking for map navigation. The JSON payload is read as a map, and its
 * latitude, longitude and destinationName entries are pulled out. These open the native navigation
 * chooser on the current activity.
 */
package com.torrenix.doctor.module.web.plugin;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.library.utils.log.Logger;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import map.MapNavigator;

import java.util.Map;

import json.JsonUtils;

public class MapNavigationJSBridge extends ActivityJsHandler {

    public MapNavigationJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        // When isFinishing reports true, nothing is parsed or shown.
        if (isFinishing()) {
            return;
        }
        try {
            Map map = JsonUtils.fromJson(data, Map.class);
            // Coordinates are cast to String, so they must arrive as strings. A failed cast, a
            // missing key (parseDouble of null) or unparsable text throws, and the catch below
            // only logs it.
            String lat = (String) map.get("latitude");
            String lgt = (String) map.get("longitude");
            String name = (String) map.get("destinationName");

            MapNavigator.showNavigationChooser(getCurrentActivity(), name, Double.parseDouble(lat), Double.parseDouble(lgt));

        } catch (Exception e) {
            Logger.tag("MapNavigationJSBridge").error(e.getMessage());
        }
    }
}
