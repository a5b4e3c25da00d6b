/*
 * Web bridge handler that opens the URI sent by the page with a view intent.
 */
package com.torrenix.doctor.module.web.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

public class LinkingJSBridge extends ActivityJsHandler {

    public LinkingJSBridge(FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);

    }


    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);


        try {
            Context currentContextActivity = getCurrentActivity();
            Uri intentUrt = Uri.parse(data);
            // normalizeScheme lower-cases the scheme, so an upper-case scheme still matches intent
            // filters.
            final Intent intent = new Intent(Intent.ACTION_VIEW, intentUrt.normalizeScheme());
            // 目标不在本应用内时以新任务启动
            boolean matchToH5 = false;
            String  packageCN = currentContextActivity.getPackageName();
            ComponentName componentName = intent.resolveActivity(currentContextActivity.getPackageManager());
            // When nothing resolves, matchToH5 stays false; the start then fails, and the catch
            // below absorbs the failure.
            if (null != componentName) {
                String className = componentName.getPackageName();
                matchToH5 = packageCN.equals(className);
            }
            // Targets outside this app's package get FLAG_ACTIVITY_NEW_TASK; screens inside the
            // app open in the current task.
            if (!matchToH5) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any exception, including parse or start failures, is swallowed, and the page gets no
            // reply either way.
            currentContextActivity.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }

    }


}
