/*
 * Receives push SDK callbacks and turns them into app actions. Custom messages whose extras
 * contain androidSound are wrapped as a MessageInfo and handed to the IM push dispatcher. A tapped
 * notification is parsed from its extras and routed by jumpType to a message list, a chat, a web
 * page, a consultation page or the patient list. Before opening a chat or consultation, the
 * receiver makes sure the IM SDK has a logged-in user; if not, it logs in and continues from the
 * success callback. Connection and command callbacks keep the push alias and the IM push token in
 * step with the logged-in doctor.
 */
package com.torrenix.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrenix.basics.json.JsonObject;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.DeepLinkRouter;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.doctor2.module.work.message.AppMessageDetailListActivity;
import com.torrenix.doctor2.module.work.ui.V2ChatActivity;
import com.torrenix.doctor2.utils.ext.GsonExtKt;
import app.chat.push.ImPushManager;
import com.torrenix.im.manager.IMManager;
import com.torrenix.jpush.bean.PushChatBean;
import com.torrenix.jpush.bean.PushConsultOrderBean;
import com.torrenix.jpush.bean.PushUserInfoBean;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import logging.LogUtils;
import debug.DebugUtils;

import java.util.ArrayList;

/**
 * 类描述： 推送广播消息
 */

public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage message) {
        Log.d("PushMessageReceiver", "[onMessage] " + message);
        // Only messages with androidSound in their extras are dispatched; any other custom message
        // is only logged.
        if (GsonExtKt.toJsonObject(message.extra).has("androidSound")) {
            ArrayList<MessageInfo> msgList = new ArrayList<>();
            MessageInfo msgInfo = new MessageInfo();
            msgInfo.setId(message.messageId);
            msgInfo.setExtra(message.extra);
            msgList.add(msgInfo);
            ImPushManager.advancedMessageDispatcher.dispatchMessage(msgList, -1);
        }

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // The open event is tracked only when both context and message are present.
        if (context != null && message != null) {
            PushAutoTrackHelper.trackJPushAppOpenNotification(message.notificationExtras, message.notificationTitle, message.notificationContent, null);
        }
        Log.d("PushMessageReceiver", "[onNotifyMessageOpened] " + message);

        // A user who is not logged in goes to the login screen, and the notification's target is
        // dropped.
        if (!UserManager.isLogin2()) {
            Router.getInstance().openLogin(context);
            return;
        }

        //根据jpush规则自定义解析
        String extra = message.notificationExtras;
        Log.d("extraMessage", extra);
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject(extra);
        // A missing jumpType reads as "", which falls through to the final else branch.
        String jumpType = jsonObject.optString("jumpType", "");
        LogUtils.d("PushMessageReceiver", "[onNotifyMessageOpened] " + jumpType);

        //消息公告消息
        if (jumpType.equals("1")) {
            // Message category is sent as stationId. NEW_TASK is set because a receiver context
            // has no task of its own, and CLEAR_TOP removes activities above an existing message
            // list.
            PushUserInfoBean pushUserBean = gson.fromJson(extra, PushUserInfoBean.class);
            Intent intent = new Intent(context, AppMessageDetailListActivity.class);
            intent.putExtra("stationId", pushUserBean.getCategory());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (jumpType.equals("2")) {
            //聊天消息
            Log.d("PushMessageReceiver", "jumpType == 2");
            // Parses the whole extras string as a chat bean; openChat then makes sure the IM login
            // is in place.
            PushChatBean chatBean = gson.fromJson(extra, PushChatBean.class);
            openChat(context, chatBean);
        } else if (jumpType.equals("3")) {
            //h5协议
            String navigateUrl = jsonObject.optString("url", "");
            Log.i("PushMessageReceiver", "processEnd, h5Url=" + navigateUrl);
            // An empty url is ignored; otherwise it passes through ApiHosts.getMAiCenterUrl before opening.
            if (!TextUtils.isEmpty(navigateUrl)) {
                DeepLinkRouter.open(context, ApiHosts.getMAiCenterUrl(navigateUrl), null, false);
            }
        } else if (jumpType.equals("4")) {
            Log.i("PushMessageReceiver", "jumpType == 4");
            // Types 4 and 5 share the consultation bean and the consultation-detail route.
            PushConsultOrderBean chatBean = new Gson().fromJson(extra, PushConsultOrderBean.class);
            openConsultOrder(context, chatBean);
        } else if (jumpType.equals("5")) {
            LogUtils.i("PushMessageReceiver", "jumpType == 5" + extra);
            // Type 5 also checks the user-info login flag and quietly stops if it is false.
            if (!UserManager.getInstance().getUserInfo().isLogin()) {
                return;
            }
            PushConsultOrderBean chatBean = new Gson().fromJson(extra, PushConsultOrderBean.class);
            // When isRenewal is true, the renewal page opens with only serverId and skips the IM
            // login check. Otherwise type 5 takes the same path as type 4.
            if (DebugUtils.isRenewal()) {
                Postcard postcard = Router.getInstance().buildPostcard("/work/renevalApplyDescribeActivity");
                postcard.withString("serverId", "" + chatBean.getServerId());
                postcard.navigation();
            } else {
                openConsultOrder(context, chatBean);
            }


        } else if (jumpType.equals("6")) {
            LogUtils.i("PushMessageReceiver", "jumpType == 6");
            // Type 6 opens the pending-patient list, but only for a logged-in user.
            if (UserManager.getInstance().getUserInfo().isLogin()) {
                //医生端 跳转待处理患者列表
                Router.getInstance().buildPostcard("/work/chatlist").navigation();
            }
        } else {
            try {
                // For any other type, the main screen opens only when the context is an Activity
                // and the app has no tracked activities, or only the push router activity. In
                // every other case nothing opens.
                if (context != null && context instanceof Activity) {
                    if (BaseApp.getInstance().activities.isEmpty()) {
                        Router.getInstance().buildPostcard("/doctor2/MainActivityV2").navigation();
                    } else if (BaseApp.getInstance().activities.size() == 1 && BaseApp.getInstance().activities.get(0) instanceof JPushRouterActivity) {
                        Router.getInstance().buildPostcard("/doctor2/MainActivityV2").navigation();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no IM login user, navigation waits for imLogin's success callback. If that callback
     * never comes, the page never opens.
     */
    public void openConsultOrder(Context context, PushConsultOrderBean chatBean) {
        LogUtils.d("PushMessageReceiver", "checkImLogin");
        if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    LogUtils.d("PushMessageReceiver", "checkImLogin");
                    openConsultDescribe(chatBean);
                }
            });
        } else {
            LogUtils.d("PushMessageReceiver", "checkImLogin");
            openConsultDescribe(chatBean);
        }
    }

    void openConsultDescribe(PushConsultOrderBean chatBean) {
        // Each value is joined to "", so a null field arrives as the string "null" rather than as
        // a missing extra. source is always "Push".
        Postcard postcard = Router.getInstance().buildPostcard("/work/consultationDescribe");
        postcard.withString("serverId", "" + chatBean.getServerId());
        postcard.withString("wechatId", "" + chatBean.getWeChatId());
        postcard.withString("inquiryId", "" + chatBean.getInquiryId());
        postcard.withString("source", "Push");
        postcard.withString("suffererOpenId", "" + chatBean.getSuffererOpenId());
        postcard.navigation();
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.d("PushMessageReceiver", "[onNotifyMessageArrived]: " + message);
        // Logs the message and then lets the SDK run its default handling.
        super.onNotifyMessageArrived(context, message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.d("PushMessageReceiver", "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.d("PushMessageReceiver", "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean online) {
        // Joining doctorId to "" gives a string even when the id is a number.
        String userId = UserManager.getInstance().getUserInfo().doctorId + "";
        Log.d("PushMessageReceiver", "[onConnected] " + online + "; userId=" + userId);
        // Re-applies the doctor id as the push alias on every connection callback, but only while
        // logged in.
        if (UserManager.isLogin2() && !TextUtils.isEmpty(userId)) {
            JPushManager.getInstance().setAlias(context, userId);
        }
    }


    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.d("PushMessageReceiver", "[onCommandResult] " + cmdMessage);

        // Only command code 10000 that has extras is handled. An empty or missing token stops the
        // handling there.
        if (cmdMessage != null && cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
            String token = cmdMessage.extra.getString("token", "");
            Log.d("PushMessageReceiver", "[onCommandResult] token received=" + !TextUtils.isEmpty(token));
            if (TextUtils.isEmpty(token)) {
                return;
            }
            // The token always goes to onRegister. It is synced right away only when IM is already
            // logged in.
            IMManager.getInstance().onRegister(token);
            if (IMManager.getInstance().isLoggedIn()) {
                IMManager.getInstance().syncToken();
            }
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("PushMessageReceiver", "onAliasOperatorResult => " + jPushMessage);
        // Alias results are passed to AliasManager before the SDK's default handling runs.
        AliasManager.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.d("PushMessageReceiver", "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    //打开消息
    public void openChat(Context context, PushChatBean chatBean) {
        // Uses the same wait-for-IM-login pattern as openConsultOrder, then opens the chat screen.
        Log.d("PushMessageReceiver", "checkImLogin");
        if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    openChatActivity(context, chatBean);
                }
            });
        } else {
            openChatActivity(context, chatBean);
        }
    }

    private void openChatActivity(Context context, PushChatBean chatBean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // commit writes auto_login synchronously, so the flag is already saved before the chat
        // screen starts.
        sharedPreferences.edit().putBoolean("auto_login", true).commit();
        ChatInfo chatInfo = new ChatInfo();
        // The conversation is a group chat keyed by the push's groupId. Its name starts empty.
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatInfo.setId(chatBean.getGroupId());
        chatInfo.setChatName("");

        // V2ChatActivity hands this bundle on to V2ChatFragment as its arguments. No inquirySource
        // is put here, so the activity reads 0 and leaves the source label as the layout sets it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        PatientBean.DataBean patientInfo = new PatientBean.DataBean();
        patientInfo.setWechatId(chatBean.getWeChatId());
        patientInfo.setGroupId(chatBean.getGroupId());
        patientInfo.setSuffererId(chatBean.getSuffererUserId());
        bundle.putSerializable("Patient", patientInfo);
        // A null or non-numeric patientUserId leaves patientAccountId out of the bundle. For
        // example, "1001" becomes 1001L.
        try {
            bundle.putLong("patientAccountId", Long.parseLong(chatBean.getPatientUserId()));
        } catch (NumberFormatException e) {
            Log.w("PushMessageReceiver", "patientUserId not numeric: " + chatBean.getPatientUserId());
        }

        // Starts from the IM push manager's application context instead of the receiver's context.
        Intent intent = new Intent(ImPushManager.getApplication(), V2ChatActivity.class);
        intent.putExtras(bundle);
        // NEW_TASK is needed for a start from a non-activity context. CLEAR_TOP removes activities
        // above an existing V2ChatActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ImPushManager.getApplication().startActivity(intent);
    }
}
