/*
 * Shares web pages and images through JShare and records each outcome with AnalyticsTracker. One
 * eagerly created instance holds the Context set by init, which shareWebPage needs for resources
 * and Glide, so init must run first. shareWebPage picks a thumbnail, either a loaded bitmap or the
 * launcher icon, and then calls doShare. doShare posts a study event to the AI center service
 * before handing the parameters to JShare. shareImage shares a local image file and deletes that
 * file once JShare reports any outcome.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObjectBuilder;

import analytics.AnalyticsTracker;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.library.http.request.PostRequest;

import http.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareHelper {
    /**
     * Created at class load; every caller shares this instance and its context field.
     */
    private static ShareHelper instance = new ShareHelper();
    /**
     * Set by init and read by shareWebPage and its Glide callback, so it is null until init runs.
     */
    private Context context;
    private String tag = ShareHelper.class.getSimpleName();

    public static ShareHelper getInstance() {
        return instance;
    }

    /**
     * Returns the matched "/doctorCircle?resourceId=..." part of the url, or an empty string.
     */
    public static String parseResourceId(String url) {
        Matcher matcher = Pattern.compile("/doctorCircle\\?resourceId=([a-zA-Z0-9]+)").matcher(url);
        return matcher.find() ? matcher.group() : "";
    }

    private void doShare(final String platformName, final ShareParams shareParams, final String title, String typeName, final String url) {
        // Share type 3 is set for every page share, while shareImage uses 2.
        shareParams.setShareType(3);
        // Analytics falls back to a fixed label when typeName is null or empty, while
        // updateStudyStatus below still receives the raw typeName.
        final String typeLabel = TextUtils.isEmpty(typeName) ? "分享确认页" : typeName;
        // The study event is sent before JShare is invoked, so it is posted whether the share
        // later completes, is cancelled or fails.
        updateStudyStatus(url, typeName, title);
        JShareInterface.share(platformName, shareParams, new PlatActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                // All three callbacks report the same fields; share_type is one label for
                // WechatMoments and another for any other platform name.
                AnalyticsTracker.getInstance().trackEvent("app_shareResult_HY_Doc", "page_name", title, "type_name", typeLabel, "page_url", url, "share_type", WechatMoments.Name.equals(platformName) ? "朋友圈" : "微信", "is_success", Boolean.FALSE, "fail_reason", "分享取消");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                AnalyticsTracker.getInstance().trackEvent("app_shareResult_HY_Doc", "page_name", title, "type_name", typeLabel, "page_url", url, "share_type", WechatMoments.Name.equals(platformName) ? "朋友圈" : "微信", "is_success", Boolean.TRUE);
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                // The "" + prefix makes a null message log as the text "null" instead of passing
                // null to Log.d.
                Log.d(ShareHelper.this.tag, "" + error.getMessage());
                AnalyticsTracker.getInstance().trackEvent("app_shareResult_HY_Doc", "page_name", title, "type_name", typeLabel, "page_url", url, "share_type", WechatMoments.Name.equals(platformName) ? "朋友圈" : "微信", "is_success", Boolean.FALSE, "fail_reason", error.getMessage());
            }
        });
    }

    public void init(Context context) {
        this.context = context;
        JShareInterface.init(context);
    }

    public void shareImage(final String platformName, final String imagePath) {
        // Null or empty paths are ignored: nothing is shared or tracked.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ShareParams shareParams = new ShareParams();
        shareParams.setImagePath(imagePath);
        // Image shares are tracked under this fixed page name and carry no type_name or page_url;
        // no study event is posted for them.
        final String pageName = "我的名片";
        shareParams.setShareType(2);
        JShareInterface.share(platformName, shareParams, new PlatActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                // The file is deleted in all three callbacks, so the caller hands ownership of
                // imagePath to this call and must not reuse the file afterwards.
                new File(imagePath).delete();
                AnalyticsTracker.getInstance().trackEvent("app_shareResult_HY_Doc", "page_name", pageName, "share_type", WechatMoments.Name.equals(platformName) ? "朋友圈" : "微信", "is_success", Boolean.FALSE, "fail_reason", "分享取消");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                new File(imagePath).delete();
                AnalyticsTracker.getInstance().trackEvent("app_shareResult_HY_Doc", "page_name", pageName, "share_type", WechatMoments.Name.equals(platformName) ? "朋友圈" : "微信", "is_success", Boolean.TRUE);
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                Log.d(ShareHelper.this.tag, "" + error.getMessage());
                new File(imagePath).delete();
                AnalyticsTracker.getInstance().trackEvent("app_shareResult_HY_Doc", "page_name", pageName, "share_type", WechatMoments.Name.equals(platformName) ? "朋友圈" : "微信", "is_success", Boolean.FALSE, "fail_reason", error.getMessage());
            }
        });
    }

    public void shareWebPage(final String platformName, String title, String typeName, String text, String imageUrl, String url) {
        // Final copies let the Glide callback below capture the arguments.
        final String shareTitle = title;
        final String shareTypeName = typeName;
        final String shareUrl = url;
        final ShareParams shareParams = new ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(text);
        shareParams.setUrl(url);
        // Three cases fall back to the launcher icon: no imageUrl, a failed load, or a null
        // bitmap; only a successfully loaded bitmap is used as the thumbnail.
        if (TextUtils.isEmpty(imageUrl)) {
            shareParams.setImageData(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher));
            // Without an image URL the share starts before this method returns; otherwise doShare
            // runs later from a Glide callback, after this method has already returned.
            doShare(platformName, shareParams, shareTitle, shareTypeName, shareUrl);
        } else {
            Glide.with(this.context).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable drawable) {
                    super.onLoadFailed(drawable);
                    shareParams.setImageData(BitmapFactory.decodeResource(ShareHelper.this.context.getResources(), R.mipmap.ic_launcher));
                    ShareHelper.this.doShare(platformName, shareParams, shareTitle, shareTypeName, shareUrl);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (bitmap != null) {
                        shareParams.setImageData(bitmap);
                    } else {
                        shareParams.setImageData(BitmapFactory.decodeResource(ShareHelper.this.context.getResources(), R.mipmap.ic_launcher));
                    }
                    ShareHelper.this.doShare(platformName, shareParams, shareTitle, shareTypeName, shareUrl);
                }
            });
        }
    }

    public void updateStudyStatus(String shareUrl, String typeName, String title) {
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        // getUser() must return a user here, since its id is read directly into the request body.
        jsonObjectBuilder.addString("optID", UserManager.getInstance().getUser().getUserId());
        jsonObjectBuilder.addString("shareUrl", shareUrl);
        jsonObjectBuilder.addString("typeName", typeName);
        jsonObjectBuilder.addString("title", title);
        jsonObjectBuilder.addString("eventType", "SHARING_LEARING");
        // An unmatched url gives an empty string, which split turns into a single element, so no
        // resourceId is added and no request is sent. A match such as
        // "/doctorCircle?resourceId=ab12" splits into two parts and sends "ab12".
        String parseResourceId = parseResourceId(shareUrl);
        if (parseResourceId != null) {
            String[] split = parseResourceId.split("=");
            if (2 == split.length) {
                jsonObjectBuilder.addString("resourceId", split[1]);
                ((PostRequest) ((PostRequest) HttpClient.post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aitask/doctorTaskService/addStudyTypeEvent")).upJson(jsonObjectBuilder.toString())).tag(this)).execute(new GCallback<BizContainer<String>>(null, false) {
                    @Override
                    public void onGSuccess(GResponse<BizContainer<String>> gResponse) {
                        // A non-empty checkError text is logged first; otherwise the business code
                        // "0000000" marks success and any other code logs the server's message.
                        String checkError = BizContainer.checkError(gResponse, false);
                        if (!TextUtils.isEmpty(checkError)) {
                            Log.e("updateStudyStatus", checkError);
                        } else if ("0000000".equals(gResponse.data.code)) {
                            Log.i("updateStudyStatus", "updateStudyStatus successed.");
                        } else {
                            Log.e("updateStudyStatus", "错误信息：" + gResponse.data.message);
                        }
                    }
                });
            }
        }
    }
}
