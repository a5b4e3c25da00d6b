package com.torrenix.doctor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.library.utils.BundleUtils;
import com.torrenix.library.utils.UrlUtils2;
import com.torrenix.library.utils.log.Logger;

import java.util.Map;

import app.common.EventPoster;
import app.common.ThrottledClickListener;
import app.common.ToastUtils;
import routing.AppCoreInit;

public class Router {
    private Router(){}

    public static final Router instance = new Router();

    public static Router getInstance() {
        return instance;
    }

    public Postcard buildPostcard(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                // The "http" prefix also matches https links.
                if (path.startsWith("http") || path.startsWith("file:")) {
                    return AppCoreInit.getInstance().build("/hybrid/index").withString("url", path);
                } else {
                    Uri uri = Uri.parse(path);

                    // Only a query containing '=' is parsed into extras by BundleUtils.fromUrl,
                    // e.g. "/doctor/detail?id=5"; a path like "/a?x" is routed without extras.
                    if (!TextUtils.isEmpty(uri.getEncodedQuery()) && uri.getEncodedQuery().contains("=")) {
                        Bundle bundle = BundleUtils.fromUrl(path);
                        if (bundle == null) {
                            return AppCoreInit.getInstance().build(uri);
                        }

                        return AppCoreInit.getInstance().build(uri).with(bundle);
                    } else {
                        return AppCoreInit.getInstance().build(uri);
                    }
                }
            } else {
                return AppCoreInit.getInstance().build(path);
            }
        } catch (Exception e) {
            // Any failure while building falls back to the launch route.
            Logger.logError(e.getMessage());
            return getLaunchPostcard();
        }
    }

    public  Postcard getLaunchPostcard() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing launch activity instead of stacking
        // another, and NEW_TASK lets the start come from a context that is not an activity.
        return getInstance().buildPostcard("/launch/index")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void navigate(String url) {
        navigate(url, null);
    }

    public void navigate(String url, Bundle bundle) {
        // A call the throttle judges as repeated is dropped silently; openUrlWithParams applies
        // its own separate check.
        if (ThrottledClickListener.isRepeatedActionA()) {
            return;
        }

        if (bundle == null) {
            bundle = new Bundle();
        }

        BundleUtils.putUrl(bundle, url);

        if (!TextUtils.isEmpty(url)) {
            // The order of tests matters: any http link goes straight to openUrl even if it also
            // contains /hybrid/index.
            if (url.startsWith("http")) {
                openUrl(url, bundle);
            } else if (url.contains("/hybrid/index") && url.contains("url=")) {
                openUrl(getQueryParam(url, "url"), bundle);
            } else if (url.contains("/react/index")) {
                openReact(getQueryParam(url, "path"), bundle);
            } else if (url.startsWith("native://")) {
                final String uri = url.replace("native://", "/");

                getInstance().buildPostcard(uri).with(bundle).navigation();
            } else if (url.contains("torrenix://doctor/mainTab/")) {
                // Main-tab links are posted as event MAIN_SWITCH_TAB instead of being navigated.
                EventPoster.postEventObject(new Event<>(EventConstant.MAIN_SWITCH_TAB, url));
            } else {

                try {
                    Postcard postcard = AppCoreInit.getInstance().build(Uri.parse(url)).with(bundle);
                    // NEW_TASK is added because the start is made without an activity.
                    postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    postcard.navigation();
                } catch (Exception e) {
                    Logger.logError(e.getMessage());
                    ToastUtils.showToast(BaseApp.getContext(), "链接错误");
                }
            }
        }
    }

    public void openReact(String url, Bundle bundle) {


    }

    public void openLogin(Context context) {
        // From an activity, the login page starts with request code 401, so the result returns to
        // that activity; otherwise NEW_TASK is added because there is no activity to start from.
        if (context != null && context instanceof Activity) {
            getInstance().buildPostcard("/loginV2/index")
                    .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation((Activity) context, 401);
        } else {
            getInstance().buildPostcard("/loginV2/index")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        }
    }


    public void openUrl(String url) {
        openUrlWithParams(url, null);
    }

    /**
     * navigate always arrives here with a bundle that holds at least the URL, so its extras are
     * appended to the link as query parameters.
     */
    public void openUrl(String url, Bundle bundle) {
        if (bundle == null) {
            openUrl(url);
        } else {
            openUrl(BundleUtils.appendToUrl(url, bundle));
        }
    }

    public void openUrlWithParams(String url, Map<String, Object> params) {
        if (ThrottledClickListener.isRepeatedActionB()) {
            return;
        }

        String baseUrl = AppUrlProvider.getInstance().getH5Host();
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(url)) {
            // The test uses contains rather than startsWith, so a link with http anywhere in it
            // gets no host prefix; for example, /page/a becomes the H5 host followed by /page/a.
            if (!url.contains("http")) {
                stringBuffer.append(baseUrl);
            }

            stringBuffer.append(url);

            String str = stringBuffer.toString();
            if (params != null) {
                str = UrlUtils2.appendMapParams(str, params);
            }

            Logger.tag("GRouter").log("url=" + str);

            getInstance().buildPostcard(str).navigation();
        }
    }

    /**
     * Returns null for an empty URI or for one that lacks either '?' or '='.
     */
    public String getQueryParam(String uri, String queryParam) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        if (uri.contains("?") && uri.contains("=")) {
            Uri u = Uri.parse(uri);
            return BundleUtils.getQueryParameter(u, queryParam);
        }

        return null;
    }

}
