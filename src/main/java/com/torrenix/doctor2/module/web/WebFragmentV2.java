/*
 * Hosts a Tencent X5 WebView page inside a fragment and connects it to native features through a
 * JS bridge. initData2 binds the views, applies the web settings, installs the chrome and page
 * clients and registers the bridge handlers; it then reads title and url from the arguments,
 * writes the session cookies for the url's host and loads the page. Pages call handlers by name to
 * navigate, share, send IM messages, pick patients, verify a face or bind WeChat, and native code
 * answers through callHandler on the same bridge client. File inputs stay pending in
 * fileChooserCallback or fileChooserCallbacks until onFileChosen delivers a Uri or null. WeChat
 * binding runs across an EventBus auth event, two asynchronous HTTP calls and a view-model
 * observer before sendResultToH5 reports to the page.
 */
package com.torrenix.doctor2.module.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.view.widget.jswebview.ActivityJsHandlerRegistry;
import com.torrenix.basics.view.widget.jswebview.ProgressBarWebView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.web.plugin.RouterJSBridge;
import com.torrenix.doctor.wxapi.WXEntryModule;
import com.torrenix.doctor.wxapi.bean.WXLoginGetAccessTokenResult;
import com.torrenix.doctor.wxapi.bean.WxUserInfo;
import com.torrenix.doctor.wxapi.share.ShareParams;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.DeepLinkRouter;
import com.torrenix.doctor2.core.MultiFragment;
import com.torrenix.doctor2.module.MainActivityV2;
import com.torrenix.doctor2.module.auth.MbTokenRefresher;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.comm.bean.DoctorQrCodeInfo;
import com.torrenix.doctor2.module.comm.vm.UserActionViewModel;
import com.torrenix.doctor2.module.comm.vm.UserViewModel;
import com.torrenix.doctor2.module.mine.LogoffAccountActivity;
import com.torrenix.doctor2.module.mine.MyBankCardListActivity;
import com.torrenix.doctor2.module.testing.bean.ImMedicationBean;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.doctor2.module.work.im.IMPrescriptionMessage;
import com.torrenix.doctor2.module.work.share.ShareToPatientActivity;
import com.torrenix.doctor2.module.work.ui.ConsultationSetActivity;
import com.torrenix.doctor2.module.work.ui.ConversationListActivity;
import com.torrenix.doctor2.module.work.ui.DoctorQRCodeWidget;
import com.torrenix.doctor2.module.work.ui.view.ShareBottomDialog;
import com.torrenix.doctor2.module.work.ui.view.ShareOrderBottomDialog;
import com.torrenix.doctor2.permission.PermissionHelper;
import com.torrenix.doctor2.widget.ActionSheetDialog;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.permission.PermissionCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.common.AppLogger;
import app.common.EventPoster;
import app.common.StatusBarUtils;
import app.common.ToastUtils;
import app.chat.PatientChatLauncher;
import app.chat.push.ImPushManager;
import json.JsonUtils;
import config.AppConfig;
import app.sheet.ActionSheet;
import link.OpenLinkHelper;
import auth.AuthUserHolder;
import analytics.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;
import jsbridge.BridgeHandler;
import jsbridge.BridgeWebViewClient;
import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses rootView, uiHelper, showLoading, hideLoading, navigateBack and consumeBackPress from
 * MultiFragment. Several handlers cast the host activity to WebActivityV2, so any other host would
 * fail at those casts.
 */
public class WebFragmentV2 extends MultiFragment {


    /**
     * Wrapper that exposes the inner X5 WebView through getWebView and the JS bridge client
     * through getBridgeClient. ButterKnife binds it in initData2, and nearly every method here
     * dereferences it, so nothing may run before that bind.
     */
    @BindView(R.id.web_view)
    protected ProgressBarWebView mWebView;

    /**
     * Created lazily by the lauchAppFace handler on first use, scoped to the activity, and reused
     * for later face verifications.
     */
    protected AuthViewModel2 authViewModel;

    /**
     * Page address from the arguments, rewritten for beta builds. syncCookies scopes cookies to
     * its host, and the retry button and the self-heal reload both load it again.
     */
    protected String url;

    @BindView(R.id.title_bar)
    protected View titleBar;


    @BindView(R.id.btn_sys_back)
    protected View btnSysBack;

    /**
     * Shown by onPageFinished only while the web history can go back.
     */
    @BindView(R.id.ll_close)
    protected LinearLayout imgClose;
    @BindView(R.id.iv_share)
    ImageView ivShare;


    @BindView(com.torrenix.doctor.R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.root_status_bar)
    protected FrameLayout rootStatusBar;
    @BindView(R.id.error_layout)
    LinearLayout errorLayout;
    @BindView(R.id.error_retry)
    TextView tvRetry;
    /**
     * Pending single-file callback from openFileChooser. onFileChosen clears it after its one
     * delivery, so a later choice never reaches an old request.
     */
    private ValueCallback<Uri> fileChooserCallback;
    /**
     * Pending multi-file callback from onShowFileChooser, answered and cleared by onFileChosen in
     * the same way as the single-file one.
     */
    private ValueCallback<Uri[]> fileChooserCallbacks;


    /**
     * Fixed title from the arguments. When it is non-empty, updateTitleBar shows it and
     * onReceivedTitle ignores page titles. ToggleNavJSBridge clears it.
     */
    private String title;

    @BindView(R.id.pb)
    ProgressBar mProgressBar;
    /**
     * When true and no fixed title is set, the native bar is hidden because the page draws its own
     * header.
     */
    protected boolean useH5Title = true;


    /**
     * Semicolon-separated cookie string for the WebView, taken from UserManager and split into
     * single cookies by syncCookies.
     */
    protected String cookie;

    private UserViewModel userViewModel;

    /**
     * Built on the first ShareOrderJSBridge call and reused afterwards. While it is non-null,
     * closeWindow also finishes the activity after popping this fragment.
     */
    private ShareOrderBottomDialog shareOrderDialog;


    /**
     * description, typeName and logoImg are filled from page meta tags by JavaScriptShareInterface
     * and read 500 ms later by onShareClick or ShareJSBridge. A value stays from an earlier page
     * when the new page lacks that tag.
     */
    private String description;
    private String typeName;
    private String logoImg;

    /**
     * 相机拍照的文件
     */
    private File cameraFile;


    /**
     * 返回键事件，提前通知H5
     */
    private void notifyBackToNative() {
        // Sends an empty payload with no callback, so the page learns of the back press but native
        // code does not wait for an answer.
        mWebView.getBridgeClient().callHandler("backToNativeCallback", "", null);
    }

    // 日志中不输出令牌和 cookie 原文
    private static String maskSecret(String value) {
        // Logs then show only whether a token or cookie was present: null or empty gives <empty>,
        // and any other value gives <hidden>.
        return TextUtils.isEmpty(value) ? "<empty>" : "<hidden>";
    }


    /**
     * Second step of WeChat binding: fetches the WeChat profile for openid using the access token
     * from getAccessToken, then passes openid and nickname to
     * userViewModel.updateCloudAccountOpenId. On success, the cloudAccountResult observer in
     * initData2 hides the loading indicator and answers the page. The failure branches do both
     * here and post to the WebView, because OkHttp callbacks run off the main thread.
     */
    private void getUserMesg(String access_token, final String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        Log.e("Token", "getUserMesg：openid=" + openid);
        // A new client is built for each call. enqueue is asynchronous, so this method returns
        // before any result arrives.
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideLoading();
                mWebView.post(() -> sendResultToH5("fail", "获取用户信息失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // body().string() consumes the body, so it can be read only once.
                    String res = response.body().string();
                    WxUserInfo wxUserInfo = JSON.parseObject(res, WxUserInfo.class);
                    userViewModel.updateCloudAccountOpenId(openid, wxUserInfo.nickname);
                } else {
                    hideLoading();
                    mWebView.post(() -> sendResultToH5("fail", response.toString()));
                }
            }
        });


    }

    /**
     * Exchanges the one-time WeChat auth code for an access token and openid, then chains to
     * getUserMesg. It is called only from onEventBus on ERR_OK, right after showLoading, so every
     * exit path must end in hideLoading, either here or further down the chain.
     */
    private void getAccessToken(String finalCode) {
        Log.e("====", "start getWXAccessToken " + maskSecret(finalCode));

        OkHttpClient client = new OkHttpClient();
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + finalCode + "&grant_type=authorization_code";
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideLoading();
                showToast("获取数据失败，请稍后重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    Log.e("WeiXin", "Res successful : string = " + maskSecret(string));

                    Gson gson = new Gson();
                    JSON.toJSON(response);
                    // Gson maps the body into WXLoginGetAccessTokenResult. Its access token and
                    // openid feed the user-info request.
                    WXLoginGetAccessTokenResult result = gson.fromJson(string, WXLoginGetAccessTokenResult.class);

                    Log.e("WeiXin", "Res successful :  openid = " + result.getOpenid());
                    Log.e("WeiXin", "Res successful :  openid = " + maskSecret(result.getAccess_token()));
                    Log.e("WeiXin", "Res successful :  openid = " + maskSecret(result.getRefresh_token()));
                    Log.e("WeiXin", "Res successful :  openid = " + result.getUnionid());
                    getUserMesg(result.getAccess_token(), result.getOpenid());

                } else {
                    hideLoading();
                    Log.e("WeiXin", "error:" + response.toString());
                    sendResultToH5("fail", response.toString());
                }
            }
        });
    }


    /**
     * Prevents a second mb token refresh from starting while one is pending. It is set just before
     * ensureMbTokenAsync and cleared at the start of that callback.
     */
    private boolean cookieRefreshing = false;

    /**
     * Rebuilds the WebView cookie jar for url. It reads the WebView cookie string and the mb token
     * from UserManager, starts at most one background token refresh when the token is empty, and
     * clears all existing cookies. It then writes each non-empty item of the string under the
     * url's host. It must run after url is final and before loadUrl, as in initData2.
     */
    private void syncCookies() {
        // When there is no cookie object, the string is empty, so the split below yields one empty
        // item, which the loop skips.
        this.cookie = UserManager.getInstance().getCookie() == null ? "" : UserManager.getInstance().getCookie().getCookieForWebView();
        String mbToken = UserManager.getInstance().getCookie() == null ? "" : UserManager.getInstance().getCookie().getMbToken();
        if (TextUtils.isEmpty(mbToken) && !cookieRefreshing) {
            cookieRefreshing = true;
            Logger.d("WebCookie(WebFragmentV2) mbtoken empty, trigger self-heal refresh");
            MbTokenRefresher.ensureMbTokenAsync(new MbTokenRefresher.ResultCallback2() {
                @Override
                public void onResult(boolean success) {
                    // Cleared before the isAdded check, so a later syncCookies can try again even
                    // if this attempt failed or the fragment has left the screen.
                    cookieRefreshing = false;
                    // Fragment 已不在界面上时直接丢弃本次回调
                    if (!isAdded()) {
                        return;
                    }
                    String latestMbToken = UserManager.getInstance().getCookie() == null
                            ? "" : UserManager.getInstance().getCookie().getMbToken();
                    Logger.d("WebCookie(WebFragmentV2) self-heal result success=" + success
                            + ", mbtoken=" + maskSecret(latestMbToken));
                    // Reloads only when the refresh succeeded, a token now exists and there is a
                    // page. The nested syncCookies finds a non-empty token, so it rewrites the
                    // cookies without starting another refresh.
                    if (success && !TextUtils.isEmpty(latestMbToken) && !TextUtils.isEmpty(url)) {
                        // token 刷新成功后重建 cookie，并主动刷新一次页面
                        syncCookies();
                        if (mWebView != null && mWebView.getWebView() != null) {
                            mWebView.getWebView().reload();
                        }
                    }
                }
            });
        }


        //设置支持第三方Cookie
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView.getWebView(), true);


        //初始化CookieManager
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        // Clearing all cookies and session cookies first drops whatever an earlier session left,
        // so only the cookies from UserManager are written afterwards.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookies(null);
        if (!TextUtils.isEmpty(url)) {
            try {
                URL urlHost = new URL(url);
                // Cookies are set per host with no path, so every page on that host gets them. For
                // example, 'a=1; b=2' splits into 'a=1' and ' b=2', and trimming turns the second
                // into 'b=2' before it is set.
                String host = urlHost.getHost();
                String[] strings = cookie.split(";");
                for (int i = 0; i < strings.length; i++) {
                    String cookieItem = strings[i];
                    String trimmed = cookieItem == null ? "" : cookieItem.trim();
                    if (TextUtils.isEmpty(trimmed)) {
                        continue;
                    }
                    Logger.d("cookie" + i + maskSecret(trimmed));
                    cookieManager.setCookie(host, trimmed);
                }
                // Persists the cookies just written before the page load starts.
                cookieManager.flush();


                // Both the host-level and the page-level cookie reads exist only for the masked
                // log, to show whether the cookies became visible.
                String hostUrl = urlHost.getProtocol() + "://" + host;
                Logger.d("WebCookie(WebFragmentV2) host=" + host
                        + " mb_token=" + maskSecret(mbToken)
                        + " sourceCookie=" + maskSecret(cookie)
                        + " cookieByHost=" + maskSecret(cookieManager.getCookie(hostUrl))
                        + " cookieByUrl=" + maskSecret(cookieManager.getCookie(url)));


            } catch (MalformedURLException e) {
                // A url that does not parse leaves the jar cleared with no cookies written.
                e.printStackTrace();
            }
        } else {
            Logger.d("WebCookie(WebFragmentV2) skip setCookie, empty url"
                    + ", mbtoken=" + maskSecret(mbToken)
                    + ", sourceCookie=" + maskSecret(cookie));
        }
    }


    /**
     * Asks the page, through java_obj, for its context, type_name and logo_img meta values, and
     * waits 500 ms for those calls to store description, typeName and logoImg. It then opens
     * ShareBottomDialog, using the title as the description when no description arrived. The share
     * icon stays unclickable until the dialog opens, so repeated taps cannot stack dialogs. If a
     * meta tag is missing, the page's getAttribute call on null throws and the field keeps its
     * previous value.
     */
    @SuppressLint("JavascriptInterface")
    @SensorsDataInstrumented
    private void onShareClick(String title, View view) {
        ivShare.setClickable(false);
        mWebView.loadUrl("javascript:window.java_obj.showDescription(document.querySelector('meta[name=\"context\"]').getAttribute('content'));");
        mWebView.loadUrl("javascript:window.java_obj.showTypeName(document.querySelector('meta[name=\"type_name\"]').getAttribute('content'));");
        mWebView.loadUrl("javascript:window.java_obj.showLogoImg(document.querySelector('meta[name=\"logo_img\"]').getAttribute('content'));");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(description)) {
                    AnalyticsTracker.getInstance().track("app_shareClick_HY_Doc", "page_name", WebFragmentV2.this.title, "type_name", typeName);
                    new ShareBottomDialog(getContext(), title, typeName, description, logoImg, url).show();
                } else {
                    AnalyticsTracker.getInstance().track("app_shareClick_HY_Doc", "page_name", WebFragmentV2.this.title, "type_name", typeName);
                    new ShareBottomDialog(getContext(), title, typeName, title, logoImg, url).show();
                }
                ivShare.setClickable(true);
            }
        }, 500);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Exposed to page scripts as window.java_obj by registerJsBridges. Each method only stores the
     * received string in the matching field for a later share.
     */
    class JavaScriptShareInterface {

        @JavascriptInterface
        public void showDescription(String http) {
            AppLogger.debugWithTag("注入", http);
            description = http;
        }

        @JavascriptInterface
        public void showLogoImg(String http) {
            AppLogger.debugWithTag("注入", http);
            logoImg = http;
        }

        @JavascriptInterface
        public void showTypeName(String http) {
            AppLogger.debugWithTag("注入", http);
            typeName = http;
        }
    }

    /**
     * Drives the progress bar, adopts the page title, swaps the WebView for a full-screen video
     * view inside rootStatusBar, and routes file inputs into the chooser flow.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            AppLogger.error("进度", newProgress + "");
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Page titles that contain http or a colon are ignored, and page titles apply only
            // when no fixed title was passed in. For example, 'Orders' is shown, while
            // 'about:blank' is skipped.
            if (!view.getTitle().contains("http") && !view.getTitle().contains(":")) {
                if (!TextUtils.isEmpty(view.getTitle()) && TextUtils.isEmpty(WebFragmentV2.this.title)) {
                    updateTitleBar(view.getTitle());
                }
            }
            // Hides the bar 150 ms after a title arrives, and only while the activity is alive,
            // since the delayed task may run after it is destroyed.
            mWebView.postDelayed(() -> {
                if (getActivity() != null && !getActivity().isDestroyed()) mProgressBar.setVisibility(View.GONE);
            }, 150);
        }

        private View customView;
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        /**
         * Enters full screen by removing the status-bar padding, adding the player view to
         * rootStatusBar and hiding the WebView. A second request while a view is already shown is
         * refused at once through the new callback.
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            rootStatusBar.setPadding(0, 0, 0, 0);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            rootStatusBar.addView(customView);
            customViewCallback = callback;
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            mWebView.setVisibility(View.VISIBLE);
            rootStatusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            rootStatusBar.removeView(customView);
            customViewCallback.onCustomViewHidden();
            customView = null;
            super.onHideCustomView();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only the first accept type is used later, and capture is always empty. Returning
            // true means this client takes charge of filePathCallback, which onFileChosen answers
            // later.
            String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
            String capture = "";
            processFileChooser(filePathCallback, acceptTypes, capture);
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Older single-file entry point. It follows the same routing as onShowFileChooser but
            // keeps a single-Uri callback.
            processOpenFileChooser(uploadMsg, acceptType, capture);
        }

    }

    /**
     * Sheet with gallery (1), camera (2) and cancel (3). The first two pass a permission check
     * before opening the picker or the camera. Any other id, including 3, answers the pending
     * callback with null so the page's file input is released. The sheet closes right after the
     * tap, before any permission or picker result.
     */
    public void showFileChooserDialog() {
        ActionSheet actionSheet = new ActionSheet(getActivity());
        actionSheet.addItem(1, "相册选取");
        actionSheet.addItem(2, "相机拍摄");
        actionSheet.setSpacing(0, 5);
        actionSheet.addItem(3, "取消");
        actionSheet.setListener(new ActionSheet.ItemListener() {
            @Override
            public void onItemClick(ActionSheet actionSheet, int event) {
                Log.d("WebFragementV2", "event=" + event);
                if (event == 1) {
                    checkStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            openSystemFilePicker("image/*");
                        }
                    });

                } else if (event == 2) {
                    checkCameraPermission(new Runnable() {
                        @Override
                        public void run() {
                            openCamera();
                        }
                    });
                } else {
                    onFileChosen(null);
                }
                actionSheet.dismiss();
            }
        });
        actionSheet.show();
    }

    /**
     * Runs action only when every requested permission is granted. A partial grant or a denial
     * answers the pending file callback with null. A permanent denial also shows a toast and opens
     * the app settings.
     */
    public void checkCameraPermission(Runnable action) {
        PermissionHelper.INSTANCE.checkPermission(getActivity(), 10006,
                new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> grantList, boolean isAll) {
                        if (!isAll) {
                            onFileChosen(null);
                        } else {
                            action.run();
                        }
                    }

                    @Override
                    public void noPermission(List<String> notGrantList, boolean isNever) {
                        onFileChosen(null);
                        if (isNever) {
                            ToastUtils.showToast(getContext(), "被永久拒绝授权，请手动授予权限");
                            com.torrenix.permission.PermissionHelper.openSettings(getContext());
                        }
                    }
                },
                Manifest.permission.CAMERA);
    }

    /**
     * Same flow as checkCameraPermission, applied to READ_EXTERNAL_STORAGE before the gallery
     * picker opens.
     */
    public void checkStoragePermission(Runnable action) {
        PermissionHelper.INSTANCE.checkPermission(getActivity(), 10007,
                new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> grantList, boolean isAll) {
                        if (!isAll) {
                            onFileChosen(null);
                        } else {
                            action.run();
                        }

                    }

                    @Override
                    public void noPermission(List<String> notGrantList, boolean isNever) {
                        onFileChosen(null);
                        if (isNever) {
                            ToastUtils.showToast(getContext(), "被永久拒绝授权，请手动授予权限");
                            com.torrenix.permission.PermissionHelper.openSettings(getContext());
                        }
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    public void processOpenFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
        Log.d("WebFragementV2", "processStartOpenFileChooser[1] => uploadMessage=" + uploadMessage + "; acceptType=" + acceptType + "; capture=" + capture);
        if (uploadMessage == null) return;

        if (acceptType == null) {
            acceptType = "";
        }

        fileChooserCallback = uploadMessage;
        if ("image/*".equals(acceptType) || "".equals(acceptType)) {

            showFileChooserDialog();

        } else {
            openSystemFilePicker(acceptType);
        }
    }


    public boolean processFileChooser(ValueCallback<Uri[]> uploadMessage, String[] strings, String imagePath) {
        Log.d("WebFragementV2", "processStartOpenFileChooser[2] => uploadMessages=" + uploadMessage + "; acceptTypes=" + Arrays.toString(strings) + "; capture=" + imagePath);
        if (uploadMessage == null) return false;

        String acceptType = strings == null || strings.length < 1 ? "" : strings[0];
        fileChooserCallbacks = uploadMessage;
        if ("image/*".equals(acceptType) || "".equals(acceptType)) {
            showFileChooserDialog();

        } else {
            openSystemFilePicker(acceptType);
        }
        return true;
    }

    /**
     * Installs the java_obj interface, registers a RouterJSBridge for the activity in
     * ActivityJsHandlerRegistry (onDestroyView unregisters it), and binds every handler name the
     * page may call. initData2 calls it before the first loadUrl, so the handlers exist as soon as
     * the page starts. Most handlers use getActivity() or cast it to WebActivityV2, so they rely
     * on the fragment still being attached.
     */
    protected void registerJsBridges() {
        mWebView.getWebView().addJavascriptInterface(new JavaScriptShareInterface(), "java_obj");

        WebViewBridgeClient webViewBridgeClient = mWebView.getBridgeClient();
        ActivityJsHandlerRegistry.getInstance()
                .register(getActivity(), new RouterJSBridge(getActivity(), "routerJSBridge", webViewBridgeClient));
        //注册bridges



        webViewBridgeClient.registerHandler("ShareJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Reads only type_name from the page; the title, description, thumbnail and link
                // come from the JSON payload. After 500 ms it parses the payload and opens the
                // share dialog, using the title when the description is empty, as onShareClick
                // does. If parsing gives null, nothing is shown.
                mWebView.loadUrl("javascript:window.java_obj.showTypeName(document.querySelector('meta[name=\"type_name\"]').getAttribute('content'));");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareParams shareParams = JsonUtils.fromJson(data, ShareParams.class);
                        if (shareParams == null) return;

                        if (TextUtils.isEmpty(shareParams.description)) {
                            AnalyticsTracker.getInstance().track("app_shareClick_HY_Doc", "page_name", shareParams.title, "type_name", typeName);
                            new ShareBottomDialog(getContext(), shareParams.title, typeName, shareParams.title, shareParams.thumbImageURL, shareParams.webpageUrl).show();
                        } else {
                            AnalyticsTracker.getInstance().track("app_shareClick_HY_Doc", "page_name", shareParams.title, "type_name", typeName);
                            new ShareBottomDialog(getContext(), shareParams.title, typeName, shareParams.description, shareParams.thumbImageURL, shareParams.webpageUrl).show();

                        }

                    }
                }, 500);

            }
        });


        //获取用户信息
        webViewBridgeClient.registerHandler("getAuthUser", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Answers the page synchronously with the string form of the current auth user.
                function.onCallBack(AuthUserHolder.getAuthUser().toString());

            }
        });
        //跳转页面
        webViewBridgeClient.registerHandler("jumpTowards", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    Bundle bundle = new Bundle();
                    if (data.equals("native://work/mypatients")) {

                        try {
                            Intent intent = new Intent(getActivity(), MainActivityV2.class);
                            intent.putExtra("mainTab", "/main/patient");
                            intent.putExtra("from", "h5");
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }
                    if (data.equals("native://bank")) {
                        Intent intent = new Intent(getActivity(), MyBankCardListActivity.class);
                        startActivity(intent);
                        return;
                    }

                    if (data.equals("native://work/consulateset")) {
                        Intent intent = new Intent(getActivity(), ConsultationSetActivity.class);
                        startActivity(intent);
                        return;

                    }
                    if (data.equals("native://invitePatient")) {
                        // No screen opens here. The QR widget appears when the qrCodeInfo observer
                        // in initData2 receives a value with invUrl.
                        userViewModel.fetchDoctorQrCode(false);
                        return;

                    }
                    if (data.equals("native://work/consulatList")) {
                        Intent intent = new Intent(getActivity(), ConversationListActivity.class);
                        startActivity(intent);
                        return;

                    }
                    if (data.equals("native://diseaseCenter")) {
                        try {
                            Intent intent = new Intent(getActivity(), MainActivityV2.class);
                            intent.putExtra("mainTab", "/main/diseaseCenter");
                            intent.putExtra("from", "h5");
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    if (data.contains("uniapp://")) {
                        DeepLinkRouter.open(getActivity(), data, bundle, true);
                        return;
                    }


                    DeepLinkRouter.open(getActivity(), data, bundle, true);


                }
            }
        });
        //关闭页面
        webViewBridgeClient.registerHandler("closeWindow", new BridgeHandler() {
            @SuppressLint("WrongConstant")
            @Override
            public void handler(final String data, CallBackFunction function) {
                // Does nothing once the fragment is detached or the activity is finishing.
                if (getActivity() == null || getActivity().isFinishing() || getFragmentManager() == null) return;

                List<Fragment> fragments = getFragmentManager().getFragments();
                Log.d("WebFragementV2", "closeWindow=>" + fragments + "; data=" + data);
                // A non-empty payload is both posted as JS_CLOSE_MESSAGE and returned as a
                // RESULT_OK extra under DATA. Either an event listener or the activity's caller
                // can then read it.
                if (!TextUtils.isEmpty(data)) {
                    EventPoster.postCodeWithData(EventConstant.JS_CLOSE_MESSAGE, data);

                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }


                // With at most one fragment in the manager, the activity finishes unless
                // shouldFinish, which the prescription and proposal handlers set, holds it open.
                // With more fragments, only this one is popped, and the activity finishes too if
                // an order-share dialog was created.
                if (fragments.size() <= 1) {


                    if (!((WebActivityV2) getActivity()).shouldFinish) {
                        getActivity().finish();
                    }

                } else {
                    getFragmentManager().popBackStackImmediate();
                    if (shareOrderDialog != null) {
                        shareOrderDialog = null;
                        getActivity().finish();
                    }
                }


            }
        });
        // 跳转到快捷会诊设置页面
        webViewBridgeClient.registerHandler("quickConsultationServiceWindow", new BridgeHandler() {

            // Finishes the host unless shouldFinish is set, then routes to the quick consultation
            // settings screen.
            @Override
            public void handler(String data, CallBackFunction function) {
                AppLogger.error("quickConsultationServiceWindow", "");
                if (getActivity() != null && !((WebActivityV2) getActivity()).shouldFinish) {
                    getActivity().finish();
                }


                Router.getInstance().buildPostcard("/work/quickConsultationSet").navigation();
            }
        });
        // 跳转到快捷会诊设置页面
        webViewBridgeClient.registerHandler("quickConsultationServiceWindow", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                AppLogger.error("quickConsultationServiceWindow", "");
                if (getActivity() != null && !((WebActivityV2) getActivity()).shouldFinish) {
                    getActivity().finish();
                }
                Router.getInstance().buildPostcard("/work/quickConsultationSet").navigation();
            }
        });

        // 发送消息
        webViewBridgeClient.registerHandler("sendImMessage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // The result depends on how the host activity was started. With
                // key_public_send_prescription set, an empty serverId opens a new group chat for
                // the Patient extra, and a present serverId broadcasts the message and closes.
                // Without that flag, the payload is only posted as JS_IM_MESSAGE. Every non-empty
                // path answers the page with success once the message has been handed on.
                AppLogger.debugWithTag("WebFragementV2", "sendImMessage => " + data);
                if (TextUtils.isEmpty(data)) {
                    function.onCallBack("{result:false, message:'发送的消息为空'}");
                } else {
                    Activity fragmentActivity = getActivity();

                    if (fragmentActivity == null) return;
                    Intent activityStartIntent = fragmentActivity.getIntent();
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (activityStartIntent.getBooleanExtra("key_public_send_prescription", false)) {//来自发送处方按钮
                        Log.d("WebFragementV2", "createChat => ");
                        String serverId = jsonObject.getString("serverId");

                        // Set before the chat opens, so a later closeWindow or
                        // quickConsultationServiceWindow call leaves the activity running.
                        if (getActivity() != null) {
                            ((WebActivityV2) getActivity()).shouldFinish = true;
                        }

                        if (TextUtils.isEmpty(serverId)) {
                            // The Patient extra from the start intent is cast to
                            // PatientBean.DataBean and, together with the raw payload, passed to
                            // PatientChatLauncher.
                            PatientBean.DataBean patient = (PatientBean.DataBean) activityStartIntent.getExtras().get("Patient");
                            new PatientChatLauncher(patient, data).openChat(fragmentActivity);//创建群聊发送消息
                        } else {
                            // Posts three events (JS_IM_MESSAGE and CONSULTATION_CHANGE with the
                            // payload, IM_MESSAGE_CHANGED without data), then closes the activity.
                            EventPoster.postCodeWithData(EventConstant.JS_IM_MESSAGE, data);
                            EventBus.getDefault().post(new Event(EventConstant.CONSULTATION_CHANGE, data));
                            EventBus.getDefault().post(new Event(EventConstant.IM_MESSAGE_CHANGED));

                            if (getActivity() != null && !getActivity().isFinishing())
                                getActivity().finish();
                        }

                    } else {
                        EventPoster.postCodeWithData(EventConstant.JS_IM_MESSAGE, data);
                    }

                    function.onCallBack("{result:true, message:'消息发送成功'}");
                }
            }

        });

        // 发送处方单给患者
        webViewBridgeClient.registerHandler("sendProposal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Marks the host shouldFinish, opens ShareToPatientActivity with the payload and
                // request code 1, answers the page right away, and tracks the payload's
                // prescriptionId. onActivityResult has no branch for request code 1.
                Log.d("WebFragementV2", "sendProposal => " + data);
                if (TextUtils.isEmpty(data)) {
                    function.onCallBack("{result:false, message:'发送的消息为空'}");
                } else {
                    if (getActivity() != null) {
                        ((WebActivityV2) getActivity()).shouldFinish = true;
                        ShareToPatientActivity.startActivityForResult(WebFragmentV2.this, data, 1);
                        function.onCallBack("{result:true, message:'开始选择患者'}");
                        JSONObject jsonObject = JSON.parseObject(data);
                        AnalyticsTracker.getInstance().track("ConfirmSend_HY_DOC", "medication_suggest_id", jsonObject.getString("prescriptionId"));
                    }

                }
            }
        });

        //发送处方
        webViewBridgeClient.registerHandler("sendImMedication", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("WebFragementV2", "sendProposal => " + data);
                if (TextUtils.isEmpty(data)) {
                    function.onCallBack("{result:false, message:'发送的消息为空'}");
                } else {
                    // Routes to the testing bill screen with the item, store, channel, category
                    // and goods fields from the payload, plus name, gender, age and source from
                    // this fragment's arguments. A key missing from the arguments passes null for
                    // that field. Nothing is sent back to the page.
                    ImMedicationBean imMedicationBean = JsonUtils.fromJson2(data, ImMedicationBean.class);
                    Router.getInstance().buildPostcard("/doctor2/module/testing/TestingBillActivity")
                            .withString("itemId", imMedicationBean.getItemId())
                            .withString("storeId", imMedicationBean.getStoreId())
                            .withString("channel", imMedicationBean.getChannel())
                            .withString("categoryType", imMedicationBean.getCategoryType())
                            .withString("goodsNo", imMedicationBean.getGoodsNo())
                            .withString("name", getArguments().getString("name"))//患者信息
                            .withString("gender", getArguments().getString("gender"))
                            .withString("age", getArguments().getString("age"))
                            .withString("source", getArguments().getString("source"))
                            .withString("twoFrontcategory", imMedicationBean.getTwoFrontcategory()).navigation();
                }
            }
        });
        webViewBridgeClient.registerHandler("showDescription", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Only logs; share descriptions actually arrive through java_obj.
                Log.d("WebFragementV2", "showDescription => " + data);
            }
        });
        // 隐私协议
        webViewBridgeClient.registerHandler("doctorPrivacyWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("WebFragementV2", "doctorPrivacyWeb => " + data);
                // Opens the privacy agreement page at AppConfig.PRIVACY_URL through the router.
                Router.getInstance().openUrl(AppConfig.PRIVACY_URL);
            }
        });
        // 平台服务协议
        webViewBridgeClient.registerHandler("doctorSearviceWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("WebFragementV2", "doctorSearviceWeb => " + data);
                Router.getInstance().openUrl(AppConfig.SERVICE_URL);
            }
        });
        //返回上一页
        webViewBridgeClient.registerHandler("controllerPopJSBridge", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Delegates to the base fragment's navigateBack; the page gets no reply.
                navigateBack();

            }
        });

        //打开外部链接
        webViewBridgeClient.registerHandler("linkingJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("WebFragementV2", "doctorSearviceWeb => " + data);

                // Asks the user how to open the link, and opens the payload as a URI only when
                // openType 0 is chosen. normalizeScheme lowercases the scheme, so HTTPS becomes
                // https before resolving. NEW_TASK is added whenever the target is not this app,
                // so the external app does not join this task.
                OpenLinkHelper.with(getActivity())
                        .setCancelable(true)
                        .setListener(openType -> {
                            if (openType == 0) {
                                Context context = getActivity();
                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(data).normalizeScheme());
                                String ownPackage = context.getPackageName();
                                ComponentName componentName = it.resolveActivity(context.getPackageManager());
                                String destPackage = componentName != null ? componentName.getPackageName() : "";
                                if (!ownPackage.equals(destPackage)) {
                                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                context.startActivity(it);

                            }
                        })
                        .show();


            }
        });


        // 注销弹窗
        webViewBridgeClient.registerHandler("cancellationConfirmationWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("WebFragementV2", "doctorSearviceWeb => " + data);
                // Shows the account-deletion confirmation sheet; the page gets no reply.
                showLogoffDialog();
            }
        });

        //选择患者返回
        webViewBridgeClient.registerHandler("selectedPatients", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("WebFragementV2", "selectedPatients => " + data);
                // Opens patient selection in back mode with request code 8195. onActivityResult
                // forwards the returned data extra to the page's getUserInformation handler.
                Intent intent = new Intent(getActivity(), ShareToPatientActivity.class);
                intent.putExtra("isBack", true);
                startActivityForResult(intent, 8195);
            }
        });


        //跳转到IM
        webViewBridgeClient.registerHandler("jumpToIM", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("WebFragementV2", "jumpToIM => " + data);
                // Keys are read exactly as spelled, for example patientsId. The handler builds a
                // group ChatInfo with the payload's groupId and a patient bean from patientsId,
                // suffererId and groupId, and packs the prescription fields into ShareData. It
                // commits auto_login to the userInfo preferences synchronously, then opens
                // V2ChatActivity with a roomId from UserManager.buildDoctorKey.
                JSONObject jsonObject = JSON.parseObject(data);
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("auto_login", true).commit();
                PatientBean.DataBean dataBean = new PatientBean.DataBean();
                dataBean.setPatientId(jsonObject.getString("patientsId"));
                dataBean.setSuffererId(jsonObject.getString("suffererId"));
                dataBean.setGroupId(jsonObject.getString("groupId"));
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(2);
                chatInfo.setId(jsonObject.getString("groupId"));
                chatInfo.setChatName("");
                Bundle bundle = new Bundle();
                bundle.putSerializable("chatInfo", chatInfo);
                bundle.putSerializable("Patient", dataBean);
                bundle.putLong("patientAccountId", 0);
                bundle.putString("roomId", UserManager.getInstance().buildDoctorKey("" + dataBean.getPatientId()));
                IMPrescriptionMessage iMPrescriptionMessage = new IMPrescriptionMessage();
                iMPrescriptionMessage.prescriptionId = jsonObject.getString("prescriptionId");
                iMPrescriptionMessage.businessType = jsonObject.getString("businessType");
                iMPrescriptionMessage.businessDes = jsonObject.getString("businessDes");
                iMPrescriptionMessage.patientId = jsonObject.getString("patientsId");
                iMPrescriptionMessage.adviceReceiveStatus = jsonObject.getString("adviceReceiveStatus");

                bundle.putString("ShareData", JsonUtils.toJsonString(iMPrescriptionMessage));
                bundle.putString("source", "WEB页面 jumpToIM ");
                bundle.putBoolean("key_public_send_testing", true);
                // The intent is built on the application context with NEW_TASK, but it is started
                // through the fragment.
                Intent intent = new Intent(ImPushManager.getApplication(), V2ChatActivity.class);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AnalyticsTracker.getInstance().track("ConfirmSend_HY_DOC", "medication_suggest_id", jsonObject.getString("prescriptionId"));
                startActivity(intent);
            }
        });

        //发送处方自定义消息
        webViewBridgeClient.registerHandler("bindUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("WebFragementV2", "bindUser " + data);
                // Sends a custom IM message built from the prescription fields, through an
                // anonymous ChatManagerKit that reports itself as a group with no current chat.
                // Only a failure is reported back to the page.
                JSONObject jsonObject = JSON.parseObject(data);
                ChatManagerKit chatManagerKit = new ChatManagerKit() {
                    @Override
                    protected boolean isGroup() {
                        return true;
                    }

                    @Override
                    public ChatInfo getCurrentChatInfo() {
                        return null;
                    }
                };
                IMPrescriptionMessage iMPrescriptionMessage = new IMPrescriptionMessage();
                iMPrescriptionMessage.prescriptionId = jsonObject.getString("prescriptionId");
                iMPrescriptionMessage.businessType = jsonObject.getString("businessType");
                iMPrescriptionMessage.businessDes = jsonObject.getString("businessDes");
                iMPrescriptionMessage.patientId = jsonObject.getString("patientsId");
                chatManagerKit.sendMessage(MessageInfoUtil.buildCustomMessage(JsonUtils.toJsonString(iMPrescriptionMessage)), false, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        function.onCallBack("{result:false, message:'消息发送失败'}");
                    }
                });
            }
        });


        //调整自定义标题栏
        webViewBridgeClient.registerHandler("ToggleNavJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the exact payload 'true' has an effect: it hides the native bar and clears
                // the fixed title, so page titles are no longer overridden. Any other payload,
                // including 'false', changes nothing.
                if ("true".equals(data)) {
                    useH5Title = true;
                    titleBar.setVisibility(View.GONE);
                    title = null;
                }
            }
        });

        //绑定微信OpenId
        webViewBridgeClient.registerHandler("bindingWeChatOpenId", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Log.e("WebFragementV2", "===================>>>> bindingWeChatOpenId");
                // Starts WeChat authorisation. The outcome arrives as a WX_AUTH event in
                // onEventBus, not through this handler's callback.
                WXEntryModule.sendAuth(getActivity());
            }
        });
        //发起人脸识别
        webViewBridgeClient.registerHandler("lauchAppFace", new BridgeHandler() {
            // Sends faceVerifyCallResp to the page with 'success' or 'fail'; the page's reply is
            // only logged.
            private void sendFaceResult(boolean success) {
                if (success) {
                    mWebView.getBridgeClient().callHandler("faceVerifyCallResp", "success", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.e("WebFragementV2", "call faceVerifyCallResp resp : " + data);
                        }
                    });
                } else {
                    mWebView.getBridgeClient().callHandler("faceVerifyCallResp", "fail", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.e("WebFragementV2", "call faceVerifyCallResp resp : " + data);
                        }
                    });
                }

            }

            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Log.e("WebFragementV2", "===================>>>> lauchAppFace");
                if (authViewModel == null) {
                    authViewModel = BizViewModel.of(getActivity(), AuthViewModel2.class);
                    authViewModel.observeUITask(getActivity());
                }

                AuthViewModel2.FaceVerifyCallback callback = success -> this.sendFaceResult(success);
                authViewModel.verifyFaceForCurrentUser(callback);
            }
        });

        //订单分享
        webViewBridgeClient.registerHandler("ShareOrderJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("WebFragementV2", "ShareOrderJSBridge");
                // Parses the payload for webpageUrl. The dialog is built from the first non-empty
                // URL and reused, so a later call with a different URL shows the first dialog
                // until onDestroyView clears it.
                String webpageUrl = JSON.parseObject(data).getString("webpageUrl");
                if (!TextUtils.isEmpty(webpageUrl)) {
                    if (shareOrderDialog == null) {
                        shareOrderDialog = new ShareOrderBottomDialog(getContext(), webpageUrl);
                    }
                    shareOrderDialog.show();
                }
            }
        });

        webViewBridgeClient.registerHandler("openNewWindowJSBridge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsonObject jsonObject = JsonUtils.fromJson(data, JsonObject.class);
                // A payload without a url key is ignored; otherwise the URL opens in a new
                // WebActivityV2.
                if (jsonObject.has("url")) {
                    String urlStr = jsonObject.get("url").getAsString();
                    WebActivityV2.start(getActivity(), urlStr, false);
                }
            }
        });

    }

    /**
     * Runs before any load in initData2. JavaScript, DOM storage, database and app cache are on,
     * with the app cache directory as their storage path. Text zoom is fixed at 100 so the system
     * font size does not rescale pages, and wide viewport with overview mode fits pages to the
     * screen width.
     */
    protected void configureWebSettings() {
        // 设置滚动条样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // 获取 WebView 的设置对象
        WebSettings webSettings = mWebView.getWebView().getSettings();

        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 允许 JavaScript 打开窗口自动
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 允许使用文件访问
        webSettings.setAllowFileAccess(true);

        // 设置排版布局算法为窄列优先
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 禁用页面缩放功能
        webSettings.setSupportZoom(false);

        // 启用内置缩放控制
        webSettings.setBuiltInZoomControls(true);

        // 使用宽视图端口以支持更宽的 HTML
        webSettings.setUseWideViewPort(true);

        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);

        // 加载内容时以概览模式显示
        webSettings.setLoadWithOverviewMode(true);

        // 设置支持应用缓存
        webSettings.setAppCacheEnabled(true);

        // 启用数据库
        webSettings.setDatabaseEnabled(true);

        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);

        // 启用地理位置
        webSettings.setGeolocationEnabled(true);

        // 设置应用缓存最大容量为最大值
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        // 设置插件状态为按需加载
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 设置渲染优先级为高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 设置文本缩放百分比为 100
        webSettings.setTextZoom(100);

        // 获取缓存目录的绝对路径
        String cacheDirPath = getContext().getCacheDir().getAbsolutePath();

        // 设置数据库路径
        webSettings.setDatabasePath(cacheDirPath);

        // 设置应用缓存路径
        webSettings.setAppCachePath(cacheDirPath);

        // 设置缓存模式为默认缓存
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);

        // 启用内置缩放控制
        webSettings.setBuiltInZoomControls(true);

        // 禁用显示缩放控制
        webSettings.setDisplayZoomControls(false);
    }


    /**
     * Simulates a hardware back press by sending a key-down and then a key-up to the window's root
     * view, so the title-bar button goes through the same key handling as the device key.
     */
    public void sendBackKeyEvent() {
        rootView.getRootView()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rootView.getRootView()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }


    /**
     * Single answer point for every file request. It delivers the choice to whichever callback is
     * pending, wrapping it in a one-element array for the multi-file callback, and null on cancel
     * or failure. Clearing each callback after use means it gets at most one value.
     */
    public void onFileChosen(Uri uri) {
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(uri);
            fileChooserCallback = null;
        }

        if (fileChooserCallbacks != null) {
            fileChooserCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
            fileChooserCallbacks = null;
        }
    }

    /**
     * Logs the import action and then starts a picker with request code 8194: ACTION_PICK for
     * image types, ACTION_GET_CONTENT for anything else, so video/mp4 goes to the content picker.
     * Any exception, such as no app handling the intent, answers the pending callback with null.
     */
    public void openSystemFilePicker(String mineType) {
        try {
            UserActionViewModel.Companion.getInstanceLazy().saveItemLog("picVideoInfo", "picVideoInfo","importImage");
            // 图片类型用相册选取，其它类型用系统文件选取器
            Intent intent = new Intent(mineType.startsWith("image") ? Intent.ACTION_PICK : Intent.ACTION_GET_CONTENT);
            intent.setType(mineType);
            startActivityForResult(intent, 8194);
        } catch (Exception e) {
            onFileChosen(null);
            Log.e("WebFragementV2", "takeFileFormSystem", e);
        }
    }

    public void openCamera() {
        try {
            // Creates a time-stamped jpg under images in the external cache and creates that
            // folder if it is absent. onActivityResult later checks only whether this file exists.
            cameraFile = new File(getContext().getExternalCacheDir(), "/images/" + System.currentTimeMillis() + ".jpg");
            if (!cameraFile.getParentFile().exists()) cameraFile.getParentFile().mkdir();
            Log.d("WebFragementV2", "cameraFile=" + cameraFile);

            //处理拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri cameraUri;
            // API 22 and lower get a plain file URI. Newer versions get a FileProvider content URI
            // with read permission granted to the camera app.
            if (Build.VERSION.SDK_INT <= 22) {
                cameraUri = Uri.fromFile(cameraFile);

            } else {
                cameraUri = FileProvider.getUriForFile(getActivity(), "com.torrenix.doctor.provider", cameraFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }


            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 8193);


        } catch (Exception e) {
            onFileChosen(null);
            Log.e("WebFragementV2", "openCamera", e);
        }
    }


    /**
     * Order matters here. Views are bound before use, and settings, clients and bridges are
     * installed before the first load. syncCookies runs after the beta host rewrite, so the
     * cookies match the host actually loaded. An empty url shows a toast and returns early, which
     * also skips the retry button and the view model setup.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        super.registerAutoEventBus();
        ButterKnife.bind(this, rootView);

        rootStatusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        configureWebSettings();
        setupWebViewClient();
        registerJsBridges();

        Bundle webViewIntentBundle = getArguments();

        // The arguments must be present; title and url come from them.
        title = webViewIntentBundle.getString("title");
        url = webViewIntentBundle.getString("url");
        useH5Title = webViewIntentBundle.getBoolean("useH5Title", true);//是否使用H5标题栏

        // Reads the field title just set: a non-empty title shows the native bar without share,
        // otherwise useH5Title decides.
        updateTitleBar(title);

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(getContext(), "初始化URL地址为空!");
            return;
        }

        if (url.contains(AppConfig.ASSISTANT_URL)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("联系医助");
            tv_right.setTextColor(Color.parseColor("#FE6057"));
            tv_right.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getDrawable(R.mipmap.icon_tel_left), null, null, null);
            tv_right.setOnClickListener(v -> {
                String number = getContext().getString(R.string.string_number_doctor_assistant);
                // Strips spaces and hyphens, so '12 34-56' becomes '123456' before it goes into a
                // tel: URI. ACTION_DIAL only opens the dialer and needs no call permission.
                String telNumber = number.replaceAll("[ -]+", "");// 去掉空格和"-"
                Intent dialIntent = new Intent(Intent.ACTION_DIAL); // 创建一个拨打电话的意图
                dialIntent.setData(Uri.parse("tel:" + telNumber)); // 设置号码
                getContext().startActivity(dialIntent); // 启动意图
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            tv_right.setVisibility(View.GONE);
        }

        // Beta builds point the production web host at the staging host.
        if (GlobalEnv.isBeta()) {
            url = url.replaceAll("https://m-app.example", "https://m-app-stage.example");
        }
        syncCookies();

        AppLogger.debugWithTag("WebFragementV2", "title=" + title + "; url=" + url);

        mWebView.loadUrl(url);

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // Retry reloads only when the client is a BridgeWebViewClient, which it resets
                // first. The error layout is hidden later by onSuccess, once the page actually
                // loads.
                if (mWebView != null && !TextUtils.isEmpty(url)) {

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(0);
                    }
                    WebViewClient webViewClient = mWebView.getWebView().getWebViewClient();
                    if (webViewClient != null && webViewClient instanceof BridgeWebViewClient) {
                        ((BridgeWebViewClient) webViewClient).reset();
                        mWebView.loadUrl(url);
                    }


                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The view model is scoped to this fragment, and its UI tasks and progress display are
        // tied to this fragment and uiHelper.
        userViewModel = BizViewModel.of(this, UserViewModel.class);
        userViewModel.observeUITask(this);
        userViewModel.observeProgress(this, uiHelper);
        userViewModel.qrCodeInfo.observe(this, new Observer<DoctorQrCodeInfo.V2>() {
            @Override
            public void onChanged(DoctorQrCodeInfo.V2 v2) {
                if (v2 != null && v2.invUrl != null) {
                    new DoctorQRCodeWidget(getActivity()).loadQrCode(ApiHosts.getMAiCenterUrl(v2.invUrl), "安和成长值");
                }
            }
        });


        // Completes the WeChat binding chain started in getUserMesg. A non-null result is sent as
        // success and null as failure, and the loading indicator is hidden either way.
        userViewModel.cloudAccountResult.observe(this, s -> {
            hideLoading();
            if (s != null) {
                sendResultToH5("success", s);
            } else {
                sendResultToH5("fail", "上传opeid失败");
            }
        });
    }


    @Override
    public boolean consumeBackPress() {
        // The page is told about every back press, even when the press only steps back through web
        // history. Only when there is no web history does the base class decide.
        notifyBackToNative();
        if (mWebView.getWebView().canGoBack()) {
            mWebView.getWebView().goBack();//网页回退
            return true;
        } else {
            return super.consumeBackPress();
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.v2_common_webview, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 8194 yields the picked URI only on RESULT_OK with data, otherwise null. Request
        // 8193 yields the photo's file URI whenever the file exists, whatever resultCode says.
        // Request 8195 passes the data string extra to the page.
        if (requestCode == 8194) {
            onFileChosen(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        } else if (requestCode == 8193) {
            onFileChosen(cameraFile.exists() ? Uri.fromFile(cameraFile) : null);
        } else if (requestCode == 8195) {
            if (data != null) {
                mWebView.getBridgeClient().callHandler("getUserInformation",
                        data.getStringExtra("data"), new CallBackFunction() {
                            @Override
                            public void onCallBack(String callbackData) {

                            }
                        });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the window full screen and portrait restores it, which suits the
        // full-screen video view. Other orientations change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                //竖屏
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//清除全屏
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//设置非全屏
            }
            break;
            case Configuration.ORIENTATION_LANDSCAPE: {
                //横屏
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Downloads are ignored by the empty listener. The page callbacks are attached only when the
     * WebView's client is a BridgeWebViewClient; otherwise the method returns early and there is
     * no error page and no close-button update.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebViewClient() {
        mWebView.getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        }); // 设置下载监听
        mWebView.setWebChromeClient(new FullscreenChromeClient());

        WebViewClient client = mWebView.getWebView().getWebViewClient();
        if (!(client instanceof BridgeWebViewClient)) return;

        BridgeWebViewClient bridgeWebViewClient = (BridgeWebViewClient) client;
        bridgeWebViewClient.setPageCallback(new BridgeWebViewClient.PageCallback() {

            @Override
            public void onFail(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the page with the error layout and a failure title; the retry button
                // loads the url again.
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);//显示自定义错误页面布局
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
                tvTitle.setText("网页加载失败");
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info("onPageFinished");
                if (mWebView == null) return;

                // The close button appears only when web history exists, because back then steps
                // within the page instead of leaving it.
                if (mWebView.getWebView().canGoBack()) {
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.info("onPageStarted");
            }

            @Override
            public void onSuccess(WebView view, String url) {
                // A load ending on about:blank counts as a failure. Any other URL hides the error
                // layout, which is how a successful retry brings the WebView back.
                if (url.equals("about:blank")) {
                    tvTitle.setText("网页加载失败");
                    errorLayout.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @OnClick({R.id.btn_sys_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_sys_back) {
            sendBackKeyEvent();
        }
    }

    /**
     * Runs on the main thread and is registered by registerAutoEventBus in initData2. Only WX_AUTH
     * events are handled, and their data must be a SendAuth.Resp. ERR_OK starts the token exchange
     * and returns, so the page hears later from the HTTP chain. Every other code maps to a failure
     * message; for example, ERR_USER_CANCEL sends fail with '取消操作'.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(final Event event) {
        Log.e("====", "onEventBus " + event.getCode());
        if (EventConstant.WX_AUTH == event.getCode()) {
            int errCode = ((SendAuth.Resp) event.getData()).errCode; //错误码

            String code = ((SendAuth.Resp) event.getData()).code;
            String resutl = "";
            switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    showLoading("加载中...");
                    getAccessToken(code);
                    return;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    resutl = "取消操作";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权;
                    resutl = "拒绝授权";
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_BAN:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    resutl = "授权失败";
                    break;
                default:
                    // 未知错误
                    resutl = "未知错误";
                    break;
            }
            sendResultToH5("fail", resutl);
        }
    }

    private void sendResultToH5(String type, String result) {
        // Builds the text by concatenation without quoting, so type fail and result x produce
        // {resp:fail,openId:x}. The result slot carries error messages as well as an openid.
        String sendJson = "{resp:" + type + ",openId:" + result + "}";
        Log.e("WebFragementV2", "----> sendJson = " + sendJson);
        mWebView.getBridgeClient().callHandler("weChatCallResp", sendJson, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // 网页访问该方法后回调
                Log.e("WebFragementV2", "call weChatResp resp : " + data);
            }
        });
    }


    /**
     * Drops the cached order-share dialog and removes the activity's RouterJSBridge registration
     * from registerJsBridges.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shareOrderDialog = null;
        ActivityJsHandlerRegistry.getInstance()
                .unregister(getActivity());
    }

    /**
     * Both buttons dismiss the sheet first, and only button 2 (confirm) then opens
     * LogoffAccountActivity.
     */
    private void showLogoffDialog() {

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext());

        actionSheetDialog.setTitle("数据无法恢复");
        actionSheetDialog.setMessage(3, "您的安和医生账号一旦注销，账号下的所有信息数据将永久无法恢复。");

        actionSheetDialog.setWidthRatio(0.7f);
        actionSheetDialog.addButton(1, "我再想想", 0xFF333333);
        actionSheetDialog.addButton(2, "  确定  ", 0xFFFE6058);
        actionSheetDialog.setOnItemClickListener(new ActionSheetDialog.ItemClickListener() {
            @Override
            public void onEvent(Dialog dialog, int event) {
                dialog.dismiss();
                if (2 == event) {
                    gStartActivity(LogoffAccountActivity.class);
                }
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Decides from the field title, not the parameter: a fixed title always wins and hides share.
     * Without one, useH5Title hides the bar; otherwise the bar shows the parameter with a share
     * icon that passes that title to onShareClick. For example, with no fixed title and useH5Title
     * false, a page title 'Guide' shows 'Guide' with share.
     */
    private void updateTitleBar(String title) {
        if (TextUtils.isEmpty(this.title)) {
            if (useH5Title) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                ivShare.setVisibility(View.VISIBLE);
                ivShare.setOnClickListener(v -> onShareClick(title, v));
            }
        } else {
            titleBar.setVisibility(View.VISIBLE);
            tvTitle.setText(this.title);
            ivShare.setVisibility(View.GONE);
        }
    }

}
