/*
 * Turns a tapped push notification into in-app navigation in two phases that share the startUri
 * field. processStart pulls the raw payload out of the launching intent, and processEnd parses it
 * as JSON, reports the message click and routes on the jumpType found in n_extras. Chat and
 * consultation targets first make sure the IM SDK has a logged-in user; when it does not, they log
 * in and open the screen from the success callback. process runs both phases in that order.
 */
package com.torrenix.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import json.JsonObjectBuilder;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.json.JsonObject;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.DeepLinkRouter;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.doctor2.module.work.message.AppMessageDetailListActivity;
import com.torrenix.doctor2.module.work.ui.ConsultationDescribeActivity;
import com.torrenix.jpush.bean.PushChatBean;
import com.torrenix.jpush.bean.PushConsultOrderBean;
import com.torrenix.jpush.bean.PushUserInfoBean;
import com.torrenix.library.http.request.PostRequest;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import app.chat.push.ImPushManager;
import app.common.AppLogger;
import app.common.EventPoster;

import java.io.Serializable;

import http.HttpClient;
import analytics.AnalyticsTracker;
import debug.DebugUtils;

public class JPushStarter implements Serializable {
    private static final String TAG = "JPushStarter";
    /**
     * Survives between calls: a processStart with a null intent keeps the previous value, and
     * processEnd reuses whatever is stored.
     */
    private String startUri;

    /**
     * Records the click in analytics, then posts a body holding only messageId to the message
     * service; both callbacks are empty, so the response never affects navigation.
     */
    private void modifyPushMessageByMessageId(String messageId) {
        AnalyticsTracker.getInstance().trackEvent("doctorPushMsgClick","PushMsg_id",messageId);

        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.addString("messageId",messageId);
        String json = jsonObjectBuilder.toString();
        PostRequest request = (PostRequest) HttpClient
                .post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/message/appMessageService/modifyPushMessage"));
        request.upJson(json)
                .execute(new GCallback<Object>(null, false) {
            @Override
            public void onGSuccess(GResponse<Object> gResponse) {
            }

            @Override
            protected void onGError(int code, String msg) {
            }
        });
    }

    /**
     * The passed context only serves the preferences. The chat is launched from the application
     * object, which is why FLAG_ACTIVITY_NEW_TASK is set, and CLEAR_TOP removes screens above an
     * existing chat instance.
     */
    private void startChatActivity(Context context, final PushChatBean data) {
        SharedPreferences userInfoPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfoPreferences.edit();
        // Sets auto_login in the shared userInfo preferences before the chat opens.
        editor.putBoolean("auto_login", true);
        editor.commit();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(2);
        chatInfo.setId(data.getGroupId());
        chatInfo.setChatName("");
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        PatientBean.DataBean patientBean = new PatientBean.DataBean();
        patientBean.setWechatId(data.getWeChatId());
        patientBean.setGroupId(data.getGroupId());
        patientBean.setSuffererId(data.getSuffererUserId());
        bundle.putSerializable("Patient", patientBean);
        // A null or non-numeric patientUserId leaves patientAccountId out of the bundle.
        try {
            bundle.putLong("patientAccountId", Long.parseLong(data.getPatientUserId()));
        } catch (NumberFormatException e) {
            Log.w("JPushStarter", "patientUserId not numeric: " + data.getPatientUserId());
        }
        bundle.putLong("inquiryId", data.getInquiryId());
        bundle.putString("roomId", data.getRoomId());
        Intent intent = new Intent(ImPushManager.getApplication(), V2ChatActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ImPushManager.getApplication().startActivity(intent);
    }

    /**
     * Starts from the given context without any flags, unlike the chat path.
     */
    void startConsultDescribeActivity(Context context, final PushConsultOrderBean data) {
        Intent intent = new Intent(context, ConsultationDescribeActivity.class);
        intent.putExtra("serverId", data.getServerId());
        intent.putExtra("wechatId", data.getWeChatId());
        intent.putExtra("suffererOpenId", data.getSuffererOpenId());
        intent.putExtra("inquiryId", data.getInquiryId());
        intent.putExtra("roomId", data.getRoomId());
        context.startActivity(intent);
    }

    /**
     * The chat opens at once when getLoginUser is non-empty; otherwise it opens only inside
     * imLogin's success callback.
     */
    public void checkImLogin(final Context context, final PushChatBean data){
        Log.d(TAG, "checkImLogin");

        String loginUser = V2TIMManager.getInstance().getLoginUser();
        if(!TextUtils.isEmpty(loginUser)){
            startChatActivity(context, data);
        }else {
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    startChatActivity(context,data);
                }
            });
        }
    }

    /**
     * Same login gate as checkImLogin, but leading to the consultation screen.
     */
    public void checkNewConsultLogin(final Context context, final PushConsultOrderBean data){
        Log.d(TAG, "checkImLogin");

        String loginUser = V2TIMManager.getInstance().getLoginUser();
        if(!TextUtils.isEmpty(loginUser)){
            startConsultDescribeActivity(context, data);
        }else {
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    startConsultDescribeActivity(context,data);
                }
            });
        }
    }

    /**
     * processStart must come first because processEnd reads the startUri it sets.
     */
    public void process(String action, Activity activity, Intent data) {
        processStart(action, data);
        processEnd(action, activity);
    }

    /**
     * Returns true only for jumpType 1 and 2. The other types may still navigate but return false,
     * as do a null startUri, a negative or missing rom_type, empty extras and the failed login
     * checks of types 5 and 6.
     */
    public boolean processEnd(String action, Context context) {
        Log.i(TAG, "[" + action + "] processEnd, startUri=" + startUri);
        if (startUri == null) {
            return false;
        }
        JsonObject json = new JsonObject(startUri);
        JsonObject extras = json.optJsonObject("n_extras", new JsonObject());
        AppLogger.error("推送内容",extras.toString());

        // For example, a payload with rom_type 0 and n_extras holding jumpType 2 passes; without
        // rom_type the default -1 makes the method return false.
        if (json.optInt("rom_type", -1) < 0 || extras.isEmpty()) {
            return false;
        }

        // Posted for every payload that passes the check, before any routing.
        EventPoster.postCode(EventConstant.SDK_INIT);
        String jumpType = extras.optString("jumpType", "");
        String messageId = extras.optString("messageId", "");
        // An empty or missing messageId skips the click report but not the routing.
        if(!TextUtils.isEmpty(messageId)){
            modifyPushMessageByMessageId(messageId);
        }

        Log.i(TAG, "processEnd, jumpType=" + jumpType);
        // jumpType is compared as a string, so a missing key, read as the empty string, falls
        // through to the final else.
        if(jumpType.equals("1")){
            // Gson re-reads the whole extras object into a bean; only its category is passed on,
            // as stationId.
            PushUserInfoBean pushUserInfoBean = new Gson().fromJson(extras.toString(),PushUserInfoBean.class);
            Intent intent = new Intent(context, AppMessageDetailListActivity.class);

            intent.putExtra("stationId", pushUserInfoBean.getCategory());

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        else if(jumpType.equals("2")){
            Log.i(TAG, "jumpType == 2");
            final PushChatBean pushChatBean = new Gson().fromJson(extras.toString(),PushChatBean.class);
            // Returns true once handed off, even when the chat opens later after login.
            checkImLogin(context,pushChatBean);
            return true;
        }
        else if(jumpType.equals("3")){
            String h5Url = extras.optString("url", "");
            Log.i(TAG, "processEnd, h5Url=" + h5Url);
            if (!TextUtils.isEmpty(h5Url)) {
                // The url value goes through ApiHosts.getMAiCenterUrl before opening; an empty one
                // opens nothing.
                DeepLinkRouter.open(context, ApiHosts.getMAiCenterUrl(h5Url), null, false);
            }
        }
        else if(jumpType.equals("4")){
            Log.i(TAG, "jumpType == 4");
            final PushConsultOrderBean pushConsultOrderBean = new Gson().fromJson(extras.toString(),PushConsultOrderBean.class);
            checkNewConsultLogin(context,pushConsultOrderBean);
        }
        else if(jumpType.equals("5")){
            AppLogger.info(TAG, "jumpType == 5" + extras.toString());
            if (!UserManager.getInstance().getUser().isLogin()) {
                return false;
            }
            final PushConsultOrderBean pushConsultOrderBean = new Gson().fromJson(extras.toString(),PushConsultOrderBean.class);
            // With DebugUtils enabled, the router opens the renewal screen by serverId; otherwise
            // the usual consultation path with its login gate runs.
            if(DebugUtils.isEnabled()) {
                Router.getInstance().buildPostcard("/work/renevalApplyDescribeActivity")
                .withString("serverId",""+pushConsultOrderBean.getServerId())
                .navigation();
            } else{
                checkNewConsultLogin(context, pushConsultOrderBean);
            }
        }
        else if(jumpType.equals("6")){
            AppLogger.info(TAG, "jumpType == 6" + extras.toString());
            if (!UserManager.getInstance().getUser().isLogin()) {
                return false;
            }
            Router.getInstance().buildPostcard("/work/chatlist").navigation();

        }
        else if(jumpType.equals("7")){
            AppLogger.info(TAG, "jumpType == 7" + extras.toString());
            // Both pid and sufficeStatus are read with get and toString, and sufficeStatus must be
            // an integer string: "1" passes, while any non-integer text makes parseInt throw.
            final String pid = extras.get("pid").toString();
            final String sufficeStatus = extras.get("sufficeStatus").toString();
            Router.getInstance().buildPostcard("/Meeting/UpStat")
                    .withInt("sufficeStatus", Integer.parseInt(sufficeStatus))
                    .withString("projectId", pid)
                    .navigation();
        } else if(jumpType.equals("8")){
            Bundle params = new Bundle();
            params.putString("source", "push");
            // Passes source set to push in the bundle to the room route.
            Router.getInstance().navigate("/level/room", params);

        } else {
            // Any other jumpType opens the launch screen only when the context is an Activity and
            // the app's activity list is empty or holds just JPushRouterActivity, so a running app
            // keeps its current screen. Exceptions here are printed and swallowed.
            try {
                if (context != null && context instanceof Activity) {
                    AppLogger.info(TAG, "[" + action + "] processEnd, startUri=" + startUri);
                    if (BaseApp.getInstance().activities.isEmpty()
                            || (BaseApp.getInstance().activities.size() == 1
                            && BaseApp.getInstance().activities.get(0) instanceof JPushRouterActivity)) {
                        Router.getInstance().getLaunchPostcard().navigation();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        return false;
    }

    public void processStart(String action, Intent data) {
        Log.i(TAG, "[" + action + "] processStart, intent=" + data);
        if (data == null) {
            return;
        }
        // Prefers the JMessageExtra extra and falls back to the intent's data string when that
        // extra is null or empty.
        startUri = data.getStringExtra("JMessageExtra");
        if (TextUtils.isEmpty(startUri)) {
            startUri = data.getDataString();
        }
        Log.i(TAG, "processStart, startUri=" + startUri);
    }
}
