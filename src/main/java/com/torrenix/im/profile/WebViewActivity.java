/*
 * Shows a fixed web page inside the app under a title bar whose left button finishes the activity.
 * JavaScript is enabled before loading. Every loadUrl call is paired with JSHookAop.loadUrl on the
 * same URL, both in onCreate and in WebViewClientImpl, which keeps link navigation inside this
 * WebView.
 */
package com.torrenix.im.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrenix.doctor.R;
import com.torrenix.im.BaseActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

public class WebViewActivity extends BaseActivity {
    private TitleBarLayout titleBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_about_activity);
        titleBar = findViewById(R.id.webview_title);
        titleBar.setTitle(getResources().getString(R.string.about_im), ITitleBarLayout.POSITION.MIDDLE);
        // Hides the right icon so only the back action remains.
        titleBar.getRightIcon().setVisibility(View.GONE);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        webView = findViewById(R.id.wv_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://cloud.tencent.com/product/im");
        JSHookAop.loadUrl(webView, "https://cloud.tencent.com/product/im");

        webView.setWebViewClient(new WebViewClientImpl());
    }

    /**
     * onPageStarted and onPageFinished only defer to the base class; the override that matters is
     * shouldOverrideUrlLoading.
     */
    class WebViewClientImpl extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest resourceRequest) {
            // Returning true tells the WebView that the app handled the navigation; since the
            // request URL is loaded into the same view, tapped links stay in the app instead of
            // opening an external browser.
            String url = resourceRequest.getUrl().toString();
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }
}
