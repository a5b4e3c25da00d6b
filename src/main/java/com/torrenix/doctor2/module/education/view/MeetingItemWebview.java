/*
 * A WebView for XML layouts with a transparent background, no scrollbars and no zoom. It enables
 * JavaScript, DOM storage and file access and turns caching off. PageClient loads every link the
 * page navigates to in this same view.
 */
package com.torrenix.doctor2.module.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class MeetingItemWebview extends WebView {

    public MeetingItemWebview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Colour 0 is fully transparent, and the background drawable's alpha is also set to 0.
        setBackgroundColor(0);
        getBackground().setAlpha(0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        /* 设置ChromeClient和PageClient */
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new PageClient());
        configureSettings();
    }

    private void configureSettings() {
        WebSettings settings = this.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Only forwards to the default behaviour.
     */
    public class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the URL itself and returns true, so WebView does not handle the navigation a
            // second time. The same view and URL are then passed to JSHookAop.loadUrl from the
            // analytics SDK.
            view.loadUrl(url);
            JSHookAop.loadUrl(view, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
