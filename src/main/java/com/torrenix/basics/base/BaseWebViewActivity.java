/*
 * Hosts a page in a bridge-enabled WebView and lets that page call into the app. onInitialization
 * reads "url" and "title" from the bundle. initView configures the WebView settings, copies the
 * signed-in user's cookie onto the url's host, attaches the title, file-chooser and load
 * listeners, and registers the JavaScript handlers. initData then loads the url. Handlers for
 * login, store picking and payment keep the page's CallBackFunction, and onEventBus answers it
 * when the matching event arrives. Back presses either ask the page first through "BackListener"
 * or walk the WebView history before finishing.
 */
package com.torrenix.basics.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import json.JsonUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandlerRegistry;
import com.torrenix.basics.view.widget.jswebview.ProgressBarWebView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.main.bean.BusinessInfoBean;
import com.torrenix.doctor.module.web.plugin.ControllerPopJSBridge;
import com.torrenix.doctor.module.web.plugin.CreateQRCodeJSBridge;
import com.torrenix.doctor.module.web.plugin.EventEndJSBridge;
import com.torrenix.doctor.module.web.plugin.EventJSBridge;
import com.torrenix.doctor.module.web.plugin.EventStartJSBridge;
import com.torrenix.doctor.module.web.plugin.GalleryWebBridgePlugin;
import com.torrenix.doctor.module.web.plugin.GetBusinessInfoJSBridge;
import com.torrenix.doctor.module.web.plugin.GetCookieInfoJSBridge;
import com.torrenix.doctor.module.web.plugin.GetTitleJSBridge;
import com.torrenix.doctor.module.web.plugin.GetUserInfoJSBridge;
import com.torrenix.doctor.module.web.plugin.H5EditPictureJSBridge;
import com.torrenix.doctor.module.web.plugin.H5PushNativeRoute;
import com.torrenix.doctor.module.web.plugin.LinkingJSBridge;
import com.torrenix.doctor.module.web.plugin.LogoutBridgePlugin;
import com.torrenix.doctor.module.web.plugin.MapNavigationJSBridge;
import com.torrenix.doctor.module.web.plugin.NavRightButtonHidenJSBridge;
import com.torrenix.doctor.module.web.plugin.NavRightButtonJSBridge;
import com.torrenix.doctor.module.web.plugin.PreviewImageJSBridge;
import com.torrenix.doctor.module.web.plugin.RefreshHomeBridge;
import com.torrenix.doctor.module.web.plugin.RouterJSBridge;
import com.torrenix.doctor.module.web.plugin.SaveImageJSBridge;
import com.torrenix.doctor.module.web.plugin.SaveUserInfoJSBridge;
import com.torrenix.doctor.module.web.plugin.SendEventJSBridge;
import com.torrenix.doctor.module.web.plugin.ShareImageJSBridge;
import com.torrenix.doctor.module.web.plugin.ShareJSBridge;
import com.torrenix.doctor.module.web.plugin.ShareWXMini;
import com.torrenix.doctor.module.web.plugin.WeChatJSBridge;
import com.torrenix.doctor.wxapi.WXEntryModule;
import com.torrenix.library.utils.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.common.EditTextUtil;

import jsbridge.BridgeHandler;
import jsbridge.BridgeWebViewClient;
import jsbridge.CallBackFunction;

import config.AppConfig;


import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract, so it only runs as a subclass; subclasses can reuse goBack, reload and
 * reloadUrl, or override initBridgePlugin, which replaces every registration below unless they
 * call super.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Request code for the file chooser; onActivityResult passes every result to the plugin
     * registry before checking this code, so plugin request codes should stay distinct from it.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 4369;
    /**
     * Address of the current page, replaced by reloadUrl; its host is where handleCookie writes
     * cookies and what isSameHost compares against.
     */
    protected String url;

    @BindView(R.id.ll_close)
    protected LinearLayout imgClose;

    @BindView(com.torrenix.doctor.R.id.tv_title)
    protected TextView tvTitle;

    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    @BindView(R.id.web_view)
    protected ProgressBarWebView mWebView;

    @BindView(R.id.error_layout)
    LinearLayout errorLayout;

    @BindView(R.id.error_url)
    TextView errorUrl;

    @BindView(R.id.error_str)
    TextView errorStr;

    /**
     * Set to true by the load listener on onFail or on an "about:blank" success, and to false on
     * any other success.
     */
    protected boolean isError = false;

    /**
     * True while the page has asked, through setOnBackListenerJSBridge, to handle back itself;
     * goBack then defers to callJSBack, and a page reply with isBack true clears it.
     */
    private boolean mOnBackListener = false;
    /**
     * Toggled by the "canCopy" handler; while false, the long-click listener consumes the press.
     */
    private boolean mCanCopy = true;
    protected String cookie;
    /**
     * Holds only the most recent login request's callback; it is answered on each LOGIN event and
     * is never cleared, so a later login answers it again.
     */
    private CallBackFunction loginCallback;
    /**
     * Filled by "storePicker" and answered with the business info on each SWITCH_STORE event.
     */
    private CallBackFunction storeCallback;
    /**
     * Pending upload callback from openFileChooser, delivered once and then nulled in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback of the last "WXPayJSBridge" call, answered when a WX_PAY event carries the payment
     * response.
     */
    private CallBackFunction mWXCallback;
    private String TAG = BaseWebViewActivity.class.getSimpleName();

    /**
     * 初始化cookie
     */
    private void handleCookie() {
        // With no stored cookie this is the empty string, so the split below yields one empty
        // piece, which is skipped. "a=1; b=2" splits into "a=1" and " b=2", and each is trimmed
        // and set on the host.
        cookie = UserManager.getInstance().getCookie() == null ? "" : UserManager.getInstance().getCookie().getCookieForWebView();
        String mbToken = UserManager.getInstance().getCookie() == null ? "" : UserManager.getInstance().getCookie().getMbToken();
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView.getWebView(), true);
        CookieSyncManager.createInstance(this);
        CookieManager instance = CookieManager.getInstance();
        // Clears the whole store, not just this host, so only the current user's pairs remain
        // after the loop.
        instance.removeAllCookie();
        instance.setAcceptCookie(true);
        instance.removeSessionCookies(null);
        // With no url there is no host to attach cookies to, and the store is left empty.
        if (!TextUtils.isEmpty(url)) {
            try {
                URL currentUrl = new URL(url);
                String host = currentUrl.getHost();
                String[] split = cookie.split(";");
                for (int i = 0; i < split.length; i++) {
                    String trim = split[i] == null ? "" : split[i].trim();
                    if (!TextUtils.isEmpty(trim)) {
                        Logger.debug("cookie" + i + trim);
                        instance.setCookie(host, trim);
                    }
                }
                // Persists the pairs before the page is loaded, so the first request already
                // carries them.
                instance.flush();
                // Both reads only feed the debug line below; they show what the store returns by
                // bare host and by full url.
                String cookie1 = instance.getCookie(currentUrl.getProtocol() + "://" + host);
                String cookie2 = instance.getCookie(url);
                Logger.debug("WebCookie(BaseWebViewActivity) host=" + host + " mb_token=" + mbToken + " sourceCookie=" + cookie + " cookieByHost=" + cookie1 + " cookieByUrl=" + cookie2);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets window flags before the WebView starts rendering.
        initHardwareAccelerate();
        //设置滚动条的样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Settings belong to the WebView wrapped inside ProgressBarWebView; the bridge and
        // listeners below also go through this wrapper.
        WebSettings settings = mWebView.getWebView().getSettings();

        // JavaScript must be on for every bridge handler registered in initBridgePlugin to be
        // reachable.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
//        设置可以访问文件
        settings.setAllowFileAccess(true);


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
//        自适应屏幕
        settings.setLoadWithOverviewMode(true);
//      打开缓存功能
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
//      开启Dom storage API功能
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no cap on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE); //设置缓冲的大小
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 支持插件
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
//      文字缩放
        settings.setTextZoom(100);
        // Database and app cache both live under the app's cache directory, so clearing the app
        // cache also clears them.
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(appCacheDir); //数据库路径
        settings.setAppCachePath(appCacheDir); //缓存路径
        settings.setCacheMode(-1);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Cookies are written before the listeners and handlers are attached and before initData
        // loads the url; handleCookie reads url, so url must already be set by onInitialization.
        handleCookie();
        setWebClient();
        initBridgePlugin();

        mWebView.getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
            }
        });

        // Returning true when copying is off consumes the long press, so the WebView's own
        // selection handling does not start.
        mWebView.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return !mCanCopy;
            }
        });
    }

    /**
     * Parses the SDK level from the legacy string field; any parse failure is swallowed and the
     * window flags stay as they were.
     */
    private void initHardwareAccelerate() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置WebViewClient
     */
    private void setWebClient() {
        // Each callback first checks isFinishing, so a closing activity ignores late WebView
        // events.
        mWebView.setWebChromeClient(new WebChromeClient() {
            private static final int DEF = 95;

            @Override
            public void onProgressChanged(WebView view, int i) {
                if (isFinishing())
                    return;
                super.onProgressChanged(view, i);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isFinishing())
                    return;
                if (!view.getTitle().contains("http") && !view.getTitle().contains(":") && !TextUtils.isEmpty(view.getTitle()))
                    tvTitle.setText(view.getTitle());
            }

            /**
             * 加载文件选择 <input type="file" />的html
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (isFinishing())
                    return;
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                BaseWebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "文件选择"), FILE_CHOOSER_RESULT_CODE);
            }
        });
        // This listener only takes effect if the WebView's client is a BridgeWebViewClient, which
        // is checked below.
        BridgeWebViewClient.Listener listener = new BridgeWebViewClient.Listener() {
            @Override
            public void onSuccess(WebView webView, String s) {
                if (isFinishing())
                    return;
                // A success that lands on "about:blank" is treated as a failure: the error layout
                // replaces the WebView and the title reports the failure.
                if (s.equals("about:blank")) {
                    isError = true;
                    tvTitle.setText("网页加载失败");
                    errorLayout.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    errorUrl.setTextColor(Color.parseColor("#fa6469"));
                } else {
                    isError = false;
                    errorLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(WebView webView, int i, String s, String s1) {
                if (isFinishing())
                    return;
                isError = true;
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
                tvTitle.setText("网页加载失败");
                if (errorStr != null) {
                    errorStr.setText(getString(R.string.string_web_view_error, TextUtils.isEmpty(s) ? "" : s));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.info("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info("onPageFinished");
                if (mWebView == null)
                    return;
                if (mWebView.getWebView().canGoBack()) {
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }
            }
        };
        WebViewClient webViewClient = mWebView.getWebView().getWebViewClient();
        if (webViewClient instanceof BridgeWebViewClient) {
            ((BridgeWebViewClient) webViewClient).setListener(listener);
        }
    }

    /**
     * 初始化Js调用Native方法
     */
    protected void initBridgePlugin() {
        // Each plugin is registered under this activity with the name the page calls and the
        // shared bridge client; keying by activity lets onDestroy drop them all with one
        // unregister call and lets results be dispatched to them.
        ActivityJsHandlerRegistry.getInstance().register(this, new GalleryWebBridgePlugin(this, "getImagesJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new LogoutBridgePlugin(this, "loginoutJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new H5EditPictureJSBridge(this, "H5EditPictureJSBridge", mWebView.getBridgeClient()));

        ActivityJsHandlerRegistry.getInstance().register(this, new ControllerPopJSBridge(this, "controllerPopJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new EventJSBridge(this, "eventJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new EventStartJSBridge(this, "eventStartJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new EventEndJSBridge(this, "eventEndJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new H5PushNativeRoute(this, "H5PushNativeRoute", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new ShareJSBridge(this, "shareJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new RouterJSBridge(this, "routerJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new ShareWXMini(this, "shareWXMini", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new SaveImageJSBridge(this, "saveImageJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new ShareImageJSBridge(this, "shareImageJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new GetUserInfoJSBridge(this, "getUserInfo", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new GetBusinessInfoJSBridge(this, "getBusinessInfo", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new GetCookieInfoJSBridge(this, "getCookieInfo", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new CreateQRCodeJSBridge(this, "createQRCodeJSBridge", mWebView.getBridgeClient()));

        ActivityJsHandlerRegistry.getInstance().register(this, new RefreshHomeBridge(this, "RefreshHomeBridge", mWebView.getBridgeClient()));
        // The same plugin class is registered again under a second name, so the page can call it
        // as "getUserInfo" or as "getUserInfoJSBridge".
        ActivityJsHandlerRegistry.getInstance().register(this, new GetUserInfoJSBridge(this, "getUserInfoJSBridge", mWebView.getBridgeClient()));

        ActivityJsHandlerRegistry.getInstance().register(this, new SaveUserInfoJSBridge(this, "saveUserInfoJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new MapNavigationJSBridge(this, "mapNavigationJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new LinkingJSBridge(this, "linkingJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new WeChatJSBridge(this, "isWXAppInstalled", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new PreviewImageJSBridge(this, "previewImageJSBridge", mWebView.getBridgeClient()));
        ActivityJsHandlerRegistry.getInstance().register(this, new SendEventJSBridge(this, "sendEventJSBridge", mWebView.getBridgeClient()));


        // Only the exact string "1" enables copying; any other value, including null or empty,
        // disables it.
        mWebView.getBridgeClient().registerHandler("canCopy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (isFinishing())
                    return;
                mCanCopy = TextUtils.equals(data, "1");
            }
        });
        // Opens the login screen and keeps the callback; after login the LOGIN event reloads the
        // page and replies with the user as JSON.
        mWebView.getBridgeClient().registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (isFinishing())
                    return;
                Router.getInstance().openLogin(BaseWebViewActivity.this);
                loginCallback = function;
            }
        });


        // Only stores the callback; the reply comes later from the SWITCH_STORE event.
        mWebView.getBridgeClient().registerHandler("storePicker", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (isFinishing())
                    return;
                storeCallback = function;
            }
        });

        // tvTitle only supplies a view in this window for hiding the soft keyboard.
        mWebView.getBridgeClient().registerHandler("hideKeyboardJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (isFinishing())
                    return;
                EditTextUtil.hideKeyboard(tvTitle);
            }
        });


        // Closes the activity without the isFinishing check the other handlers use.
        mWebView.getBridgeClient().registerHandler("controllerPopJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });

        // The callback is stored before the finishing check. Data is parsed into a string map and
        // passed to the payment module; parse errors are only logged, so the page gets no reply
        // unless a WX_PAY event arrives later.
        mWebView.getBridgeClient().registerHandler("WXPayJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mWXCallback = function;
                if (isFinishing())
                    return;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Map<String, String> map = JsonUtils.fromJson(data, HashMap.class);
                        if (null != map) {
                            WXEntryModule.pay(BaseWebViewActivity.this, map);
                        }
                    } catch (Exception e) {
                        Logger.debug(e.getMessage());
                    }
                }
            }
        });

        // The page's callback text becomes the right-hand title button; clicking it sends that
        // text back through "navRightButtonActionJSBridge" in onClick.
        ActivityJsHandlerRegistry.getInstance().register(this, new NavRightButtonJSBridge(this, "navRightButtonJSBridge", mWebView.getBridgeClient(), new CallBackFunction() {
            @Override
            public void onCallBack(String s) {
                if (isFinishing())
                    return;
                tvTitleRight.setVisibility(View.VISIBLE);
                tvTitleRight.setText(s);
            }
        }));

        // Expects JSON such as {"hold":true}, whose value becomes mOnBackListener; empty data
        // turns holding off.
        mWebView.getBridgeClient().registerHandler("setOnBackListenerJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (isFinishing())
                    return;
                if (!TextUtils.isEmpty(data)) {
                    boolean hold = JsonUtils.parseJsonObject(data).get("hold").getAsBoolean();
                    mOnBackListener = hold;
                } else {
                    mOnBackListener = false;
                }
            }
        });

        ActivityJsHandlerRegistry.getInstance().register(this, new NavRightButtonHidenJSBridge(this,
                "navRightButtonHidenJSBridge", mWebView.getBridgeClient(), new CallBackFunction() {
            @Override
            public void onCallBack(String s) {
                if (isFinishing())
                    return;
                tvTitleRight.setVisibility(View.GONE);
            }
        }));

        // Only a non-empty string replaces the title, so an empty reply keeps the current one.
        ActivityJsHandlerRegistry.getInstance().register(this, new GetTitleJSBridge(this, "getTitleJSBridge", mWebView.getBridgeClient(), new CallBackFunction() {
            @Override
            public void onCallBack(String s) {
                if (isFinishing())
                    return;
                if (!TextUtils.isEmpty(s)) {
                    tvTitle.setText(s);
                }
            }
        }));
        mWebView.getBridgeClient().registerHandler("reloadJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (isFinishing())
                    return;
                if (!TextUtils.isEmpty(data) && isSameHost(data)) {
                    reloadUrl(data);
                }
            }
        });
        mWebView.getBridgeClient().registerHandler("locationServicesJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });
    }

    /**
     * Compares the hosts of url and target; if either fails to parse, the result is false, so
     * reloadJSBridge does nothing.
     */
    private boolean isSameHost(String target) {
        try {
            return TextUtils.equals(new URL(url).getHost(), new URL(target).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Asks the page's "BackListener" handler with empty data. Only a JSON reply with isBack true
     * clears the hold and performs the normal back step (history first, then finish). An empty
     * reply, false, a missing key or a parse error leaves the page in control.
     */
    protected void callJSBack() {
        if (mWebView != null && mWebView.getWebView() != null) {
            mWebView.getBridgeClient().callHandler("BackListener", "", new CallBackFunction() {
                @Override
                public void onCallBack(String s) {
                    try {
                        if (!TextUtils.isEmpty(s)) {
                            JsonObject object = JsonUtils.parseJsonObject(s);
                            if (object.get("isBack").getAsBoolean()) {
                                mOnBackListener = false;
                                if (mWebView.getWebView().canGoBack()) {
                                    mWebView.getWebView().goBack();
                                } else {
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
        }
    }

    /**
     * Keyboard handling pans the window, so a focused field in the page stays visible above the
     * soft keyboard.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if (mImmersionBar != null) {
            mImmersionBar.keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
        }
    }

    /**
     * Close finishes the activity whatever the history holds. The right button sends {"title":
     * text} to the page only when its text is non-empty and ignores the reply.
     */
    @OnClick({R.id.tv_title_right, R.id.ll_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_close:
                finish();
                break;
            case R.id.tv_title_right:
                if (mWebView == null || mWebView.getWebView() == null)
                    return;
                String title = tvTitleRight.getText().toString();
                if (!TextUtils.isEmpty(title)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("title", title);
                    String toJson = new Gson().toJson(params);
                    mWebView.getBridgeClient().callHandler("navRightButtonActionJSBridge", toJson, new CallBackFunction() {
                        @Override
                        public void onCallBack(String s) {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * In environment model 2, String.replace swaps every occurrence of SOURCE_URL for TARGET_URL
     * in the address. An empty url shows a toast and finishes, and the early return leaves the
     * title untouched.
     */
    @Override
    protected void onInitialization(Bundle bundle) {
        url = bundle.getString("url");
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(url) && GlobalEnv.getEnvModel() == 2 && url.contains(AppConfig.SOURCE_URL)) {
            url = url.replace(AppConfig.SOURCE_URL, AppConfig.TARGET_URL);
        }
        if (TextUtils.isEmpty(url)) {
            showToast("链接出错了!");
            finish();
            return;
        }
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
    }

    /**
     * Unregistering drops this activity's plugins from the shared registry; the WebView and its
     * bridge client are destroyed afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityJsHandlerRegistry.getInstance().unregister(this);
        if (mWebView != null) {
            mWebView.getWebView().destroy();
            mWebView.getBridgeClient().destroy();
        }
    }

    /**
     * Loads the address chosen in onInitialization; cookies for its host were already written in
     * initView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mWebView.loadUrl(url);
    }

    /**
     * Hardware back follows the same path as the back icon.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * When the page holds back, control goes to callJSBack; otherwise history is stepped back and
     * the activity finishes only at the first page.
     */
    protected void goBack() {
        if (mOnBackListener) {
            callJSBack();
        } else {
            if (mWebView.getWebView().canGoBack()) {
                mWebView.getWebView().goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * The registry sees every result first. For the file chooser, a cancel or missing data
     * delivers a null Uri, and the field is cleared so one selection is never delivered twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityJsHandlerRegistry.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * The back icon uses goBack, so the page's hold and the history apply just as with the
     * hardware key.
     */
    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                goBack();
                break;
        }
    }

    /**
     * Cookies are rewritten before reloading, because login and store switches can change the
     * stored cookie.
     */
    public void reload() {
        handleCookie();
        mWebView.getWebView().reload();
    }

    /**
     * url is updated first so handleCookie writes cookies for the new host before it loads.
     */
    public void reloadUrl(String url) {
        this.url = url;
        handleCookie();
        mWebView.loadUrl(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * LOGIN and SWITCH_STORE reload the page before replying to the stored callback. WX_PAY casts
     * the event data to the payment response and sends its fields as JSON; a failed cast or null
     * data is caught and only logged.
     */
    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        switch (event.getCode()) {
            case EventConstant.LOGIN:
                reload();
                if (loginCallback != null) {
                    loginCallback.onCallBack(JsonUtils.toJson(UserManager.getInstance().getUser()));
                }
                break;
            case EventConstant.SWITCH_STORE:
                reload();
                if (storeCallback != null) {
                    BusinessInfoBean businessInfo = UserManager.getInstance().getBusinessInfo();
                    storeCallback.onCallBack(JsonUtils.toJson(businessInfo));
                }
                break;
            case EventConstant.WX_PAY:
                //微信支付回调
                try {
                    PayResp payResp = (PayResp) event.getData();
                    if (mWXCallback != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("prepayId", payResp.prepayId);
                        params.put("returnKey", payResp.returnKey);
                        params.put("extData", payResp.extData);
                        params.put("errCode", payResp.errCode);
                        params.put("errStr", payResp.errStr);
                        String toJson = JsonUtils.toJson(params);
                        mWXCallback.onCallBack(toJson);
                    }
                } catch (Exception e) {
                    //解析错误
                    Logger.debug(e.getMessage());
                }
                break;
            default:
                break;
        }
    }
}
