/*
 * Vertical LinearLayout that builds and hosts one full-size com.tencent.smtt WebView, together
 * with a WebViewBridgeClient wrapping it. init configures cookies, mixed content and zoom and
 * viewport settings. The getters expose the WebView and bridge client, so callers can register JS
 * handlers and set a chrome client. loadUrl also reports each load to the analytics SDK's
 * JSHookAop.
 */
package com.torrenix.basics.view.widget.jswebview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrenix.basics.view.widget.NumberProgressBar;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import jsbridge.WebViewBridgeClient;

public class ProgressBarWebView extends LinearLayout {

    static final String TAG = ProgressBarWebView.class.getSimpleName();

    private WebView webView;

    private WebViewBridgeClient bridgeClient;

    private NumberProgressBar progressBar;


    public ProgressBarWebView(Context context) {
        super(context);
        init(context,null);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProgressBarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private void init(Context context,AttributeSet attrs){

        setOrientation(LinearLayout.VERTICAL);

        // Each constructor calls init once on a new object, so webView is still null here and a
        // new WebView is created.
        if(webView == null){
            webView = new WebView(context);
        }

        // Must follow WebView creation, because the bridge client is built around that instance.
        bridgeClient = new WebViewBridgeClient(webView);

        WebSettings webSettings = webView.getSettings();

        // Lets pages inside this WebView set and read cookies from other domains.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        // compatibility mode: allow passive mixed content (e.g. images), block active content (e.g. scripts)
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 是否支持缩放
        webSettings.setSupportZoom(true);
        // 将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url){
        webView.loadUrl(url);
        // Called after loadUrl with the same WebView and URL, so the analytics hook sees every
        // page loaded through this method.
        JSHookAop.loadUrl(webView, url);
    }

    public WebViewBridgeClient getBridgeClient() {
        return bridgeClient;
    }

    public NumberProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView(){
        return webView;
    }

    public void setWebChromeClient(WebChromeClient client){
        webView.setWebChromeClient(client);
    }
}
