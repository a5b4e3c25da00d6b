/*
 * Sets up the Tencent IM SDK once per process and turns incoming IM traffic into app events and
 * system notifications. init stores the Application and starts TUIKit with an SDK app id chosen by
 * GlobalEnv.getEnvModel(). It then registers a TUIKit event listener, an activity lifecycle
 * listener and an SDK advanced message listener, and sets a flag so that later calls return early.
 * For each incoming message, the conversation is looked up by an ID built in conversationIdOf, and
 * the conversation type picks C2C or group handling. Custom elements whose JSON has a businessType
 * field become EventPoster or EventBus events, while other messages may become notifications when
 * the app is in the background. The lifecycle listener counts started activities and tells the SDK
 * when the app moves between foreground and background.
 */
package app.chat.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torrenix.basics.base.AuthActivity;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.SplashActivity;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.MessageCloudCustom;
import com.torrenix.doctor.module.chat.bean.NewCustomModel;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord;
import com.torrenix.im.DispatchAdvanceMessage;
import com.torrenix.library.utils.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.jsonutils.GsonUtil;

import java.util.List;
import java.util.Objects;

import logging.LogUtils;
import app.common.EventPoster;
import app.push.ImSessionManager;
import app.push.OfflinePushNotification;
import app.bootstrap.ActivityStack;
import app.common.AppLogger;
import timconfig.TUIConfigBuilder;
import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, so the class holds a single IM setup for the process, and its shared
 * state lives in application and initialized.
 */
public class ImPushManager {
    /**
     * Used as the log tag by every AppLogger and Log call here, including the lifecycle listener.
     */
    public static final String TAG = "b";
    /**
     * Set once in init and read by every notification helper and listener callback; it stays null
     * until init runs, which onLoginStatusChanged checks.
     */
    private static Application application;
    /**
     * Set only after every listener has been registered, so a second init call returns at once
     * instead of registering the listeners again.
     */
    private static boolean initialized;
    /**
     * The same instance receives, from onRecvNewMessage, each converted MessageInfo list together
     * with conversation type 1 or 2.
     */
    public static DispatchAdvanceMessage advancedMessageDispatcher = new DispatchAdvanceMessage();


    /**
     * Returns null until init has run.
     */
    public static Application getApplication() {
        return application;
    }

    public static void init(Application app) {
        if (initialized) {
            return;
        }

        Log.i(TAG, "dskl");
        // An env model of 0 selects the first SDK app id; any other value selects the second.
        int appId = GlobalEnv.getEnvModel() == 0 ? 1400114969 : 1400152839;

        // Stored before TUIKit.init and before any listener is added, because the listener
        // callbacks build notifications from this field.
        application = app;
        TUIKit.init(application, appId, new TUIConfigBuilder().build());
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                // Each connect, including a reconnect, refreshes the session state held by
                // ImSessionManager.
                ImSessionManager.getInstance().refresh();
            }

            @Override
            public void onDisconnected(int errorCode, String errorMsg) {
                // Only calls super, so a disconnect has no app-side handling here.
                super.onDisconnected(errorCode, errorMsg);
            }

            @Override
            public void onForceOffline() {
                super.onForceOffline();
                // Being forced offline always dispatches auth event AUTH_SINGLE, whatever the user type.
                AuthActivity.dispatchAuthEvent(EventConstant.AUTH_SINGLE);
            }

            @Override
            public void onNewMessages(List<V2TIMMessage> msgs) {
                AppLogger.info(TAG, "onNewMessages");

                // A one-element array lets the anonymous callbacks write to it. It is declared
                // outside the loop, so the callbacks of every message in the batch share it: once
                // one callback sets it true, any callback that runs later also skips the generic
                // notification.
                boolean[] handled = {false};
                for (V2TIMMessage message : msgs) {
                    // The conversation ID comes from the message's peer user or group. Its type
                    // picks the branch below: 1 is a C2C conversation and 2 is a group
                    // conversation in the IM SDK. Each message in the batch does its own lookup.
                    V2TIMManager.getConversationManager().getConversation(conversationIdOf(message), new V2TIMValueCallback<V2TIMConversation>() {
                        @Override
                        public void onSuccess(V2TIMConversation v2TIMConversation) {
                            int type = v2TIMConversation.getType();
                            LogUtils.log("新消息过来", (type == 1) + "//" + (type == 2));
                            if(type==1){
                            // The message is converted to MessageInfo entries, and only those
                            // whose element type is 2, the SDK's custom element type, are
                            // examined.
                            List<MessageInfo> list = MessageInfoUtil.TIMMessage2MessageInfo(message, false);
                            for (MessageInfo messageInfo : list) {
                                int elemType = messageInfo.getTIMMessage().getElemType();
                                if (elemType == 2) {
                                    V2TIMCustomElem elem = messageInfo.getTIMMessage().getCustomElem();
                                    // The bytes are decoded with the platform default charset. The
                                    // contains check filters cheaply before parsing; malformed
                                    // JSON or a non-primitive value makes Gson throw, and the
                                    // catch below swallows it.
                                    String data = new String(elem.getData());
                                    Logger.writeLog("chatPush", data);
                                    if (!TextUtils.isEmpty(data) && data.contains("businessType")) {
                                        try {
                                            Gson gson = new Gson();
                                            JsonObject obj = gson.fromJson(data, JsonObject.class);
                                            if (obj != null) {
                                                if (obj.has("businessType") && obj.has("operation")) {
                                                    // handled becomes true as soon as both keys exist,
                                                    // even when none of the business types below match,
                                                    // and that alone suppresses the generic notification
                                                    // at the end.
                                                    handled[0] = true;
                                                    String operation = obj.get("operation").getAsString();
                                                    String businessType = obj.get("businessType").getAsString();
                                                    // Example: data
                                                    // {"businessType":"refreshPatientWaitingList","operation":"addPatientToDoctorWittingQueue"}
                                                    // posts REFRESH_PATIENT_WAITING_LIST and maybe a
                                                    // notification; the break leaves the MessageInfo
                                                    // loop, so later elements of the same message are
                                                    // not looked at.
                                                    if (TextUtils.equals(businessType, "refreshPatientWaitingList")
                                                            && TextUtils.equals(operation, "addPatientToDoctorWittingQueue")) {
                                                        EventPoster.postCode(EventConstant.REFRESH_PATIENT_WAITING_LIST);
                                                        notifyWaitingPatient(message);
                                                        break;
                                                    }
                                                    if (TextUtils.equals(businessType, "refreshVideoPatientWaitingList")
                                                            && TextUtils.equals(operation, "addVideoPatientToDoctorWittingQueue")) {
                                                        EventPoster.postCode(EventConstant.REFRESH_VIDEO_PATIENT_WAITING_LIST);
                                                        notifyWaitingPatient(message);
                                                        break;
                                                    }
                                                    // Only businessType is compared here. The operation
                                                    // key must still be present to reach this point, but
                                                    // its value is ignored.
                                                    if (TextUtils.equals(businessType, "AIPrescriptionOver")) {
                                                        OfflinePushNotification notification = new OfflinePushNotification(application, message);
                                                        // This notification is shown whether or not the app
                                                        // is in the background, unlike the waiting-patient
                                                        // case.
                                                        notification.setContent(message.getNickName() + "智能问诊已结束，请及时回复");
                                                        notification.setTitle("智能评估通知");
                                                        // The icon URI is built from the package name with a
                                                        // fixed number as its path, the same way in every
                                                        // notification in this class.
                                                        notification.setIconUri(Uri.parse("android.resource://" + application.getPackageName() + "/2131755011"));
                                                        notification.showNotification(application, R.mipmap.ic_launcher);
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                            }else if(type==2){
                                // Group messages are examined only while BaseApp reports
                                // V2ChatActivity as opened; otherwise handled stays false and the
                                // message can fall through to the generic notification.
                                if (BaseApp.getInstance().isActivityOpened(V2ChatActivity.class)) {
                                    List<MessageInfo> list = MessageInfoUtil.TIMMessage2MessageInfo(message, false);

                                    for (MessageInfo messageInfo : list) {
                                        int elemType = messageInfo.getTIMMessage().getElemType();
                                        if (elemType == 2) {
                                            V2TIMCustomElem elem = messageInfo.getTIMMessage().getCustomElem();
                                            String data = new String(elem.getData());
                                            Logger.writeLog("chatPush", data);
                                            if (!TextUtils.isEmpty(data) && data.contains("businessType")) {
                                                try {
                                                    Gson gson = new Gson();
                                                    JsonObject obj = gson.fromJson(data, JsonObject.class);
                                                    if (obj != null) {
                                                        // Unlike the C2C branch, no operation key is needed
                                                        // here, and any businessType value marks the message
                                                        // as handled.
                                                        if (obj.has("businessType")) {
                                                            handled[0] = true;
                                                            // Only these two business types post an event, and
                                                            // no break follows, so every custom element in the
                                                            // list is examined.
                                                            if (TextUtils.equals(obj.get("businessType").getAsString(), "quickPrescription")||TextUtils.equals(obj.get("businessType").getAsString(), "consultationCard")) {
                                                                EventBus.getDefault().post(new Event(EventConstant.ON_SERVER_STATUS_CHANGED));
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            // Runs after either branch and also for conversation types other than
                            // 1 and 2, which get no specific handling.
                            if (BaseApp.isBackground && !handled[0]) {
                                showGenericNotification(message);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            LogUtils.log("新消息过来", i + s);
                            // A failed lookup skips all conversation-specific handling, so in the
                            // background the message still gets the generic notification, unless
                            // another callback in the batch has already set handled.
                            if (BaseApp.isBackground && !handled[0]) {
                                showGenericNotification(message);
                            }
                        }
                    });





                }
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                // User type 2 dispatches auth event AUTH_USER_SIG_EXPIRED; every other type dispatches AUTH_INVALID.
                if (UserManager.isUserType(2)){
                    AuthActivity.dispatchAuthEvent(EventConstant.AUTH_USER_SIG_EXPIRED);
                }else {
                    AuthActivity.dispatchAuthEvent(EventConstant.AUTH_INVALID);
                }

            }
        });

        // The lifecycle listener is registered once per init and drives the SDK's foreground and
        // background reporting below.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());

        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
                // C2C read receipts are passed straight to C2CChatManagerKit; no other processing
                // happens here.
                C2CChatManagerKit.getInstance().onReadReport(receiptList);
            }

            @Override
            public void onRecvMessageModified(V2TIMMessage msg) {
                // Only calls super, so modified messages get no app-side handling.
                super.onRecvMessageModified(msg);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                // Only calls super, so revoked messages get no app-side handling.
                super.onRecvMessageRevoked(msgID);
            }

            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                AppLogger.info(TAG, "onNewMessages222");
                // shouldOpen decides whether finishNewMessage posts IM_MESSAGE_CHANGED, and
                // handled decides whether a background notification can still be shown. Unlike in
                // onNewMessages, both arrays belong to this single message.
                boolean[] shouldOpen = {true};
                boolean[] handled = {false};
                V2TIMManager.getConversationManager().getConversation(conversationIdOf(msg), new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation v2TIMConversation) {
                        int type = v2TIMConversation.getType();
                        LogUtils.log("新消息过来", (type == 1) + "//" + (type == 2));
                        if (type == 1) {
                            List<MessageInfo> list = MessageInfoUtil.TIMMessage2MessageInfo(msg, false);

                            // The dispatcher gets the full list before any custom-element
                            // handling, so it sees every element even when a break below ends the
                            // loop early.
                            advancedMessageDispatcher.dispatchMessage(list, 1);
                            for (MessageInfo messageInfo : list) {

                                int elemType = messageInfo.getTIMMessage().getElemType();
                                if (elemType == 2) {
                                    // Any custom element clears this in either branch, so event
                                    // IM_MESSAGE_CHANGED is posted only for messages without a custom element.
                                    shouldOpen[0] = false;
                                    V2TIMCustomElem elem = messageInfo.getTIMMessage().getCustomElem();
                                    String data = new String(elem.getData());
                                    Logger.writeLog("chatPush", data);
                                    if (!TextUtils.isEmpty(data) && data.contains("businessType")) {
                                        try {
                                            Gson gson = new Gson();
                                            JsonObject obj = gson.fromJson(data, JsonObject.class);
                                            if (obj != null) {
                                                if (obj.has("businessType") && obj.has("operation")) {
                                                    handled[0] = true;
                                                    String operation = obj.get("operation").getAsString();
                                                    String businessType = obj.get("businessType").getAsString();
                                                    // Each break in this chain leaves the MessageInfo
                                                    // loop, so the cloud-custom-data parsing further
                                                    // down is skipped for this element and every later
                                                    // one.
                                                    if (TextUtils.equals(businessType, "refreshPatientWaitingList")
                                                            && TextUtils.equals(operation, "addPatientToDoctorWittingQueue")) {
                                                        EventPoster.postCode(EventConstant.REFRESH_PATIENT_WAITING_LIST);
                                                        notifyWaitingPatient(msg);
                                                        break;
                                                    }
                                                    if (TextUtils.equals(businessType, "refreshVideoPatientWaitingList")
                                                            && TextUtils.equals(operation, "addVideoPatientToDoctorWittingQueue")) {

                                                        EventPoster.postCode(EventConstant.REFRESH_VIDEO_PATIENT_WAITING_LIST);
                                                        notifyWaitingPatient(msg);
                                                        break;
                                                    }
                                                    // This path also posts event REFRESH_PATIENT_WAITING_LIST, which the
                                                    // onNewMessages path does not.
                                                    if (TextUtils.equals(businessType, "AIPrescriptionOver")) {
                                                        OfflinePushNotification notification = new OfflinePushNotification(application, msg);
                                                        notification.setContent(msg.getNickName() + "智能问诊已结束，请及时回复");
                                                        notification.setTitle("智能评估通知");
                                                        notification.setIconUri(Uri.parse("android.resource://" + application.getPackageName() + "/2131755011"));
                                                        notification.showNotification(application, R.mipmap.ic_launcher);
                                                        EventPoster.postCode(EventConstant.REFRESH_PATIENT_WAITING_LIST);
                                                        break;
                                                    }
                                                    // businessType is read from obj again rather than
                                                    // from the local variable; the value is the same.
                                                    if (TextUtils.equals(obj.get("businessType").getAsString(), "quickPrescription") || TextUtils.equals(obj.get("businessType").getAsString(), "consultationCard")) {
                                                        EventBus.getDefault().post(new Event(EventConstant.ON_SERVER_STATUS_CHANGED));
                                                        break;
                                                    }
                                                    // doctorAcceptPushPatientInfo only refreshes the
                                                    // waiting list and shows no notification.
                                                    if (TextUtils.equals(businessType, "doctorAcceptPushPatientInfo")) {
                                                        EventPoster.postCode(EventConstant.REFRESH_PATIENT_WAITING_LIST);
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Reached only when no break fired. It applies when the cloud
                                    // custom data has type INQUIRY_PROCESS_NOTIFY and the element
                                    // data is valid JSON of type INQUIRY. The content object is
                                    // turned back into a string and parsed as an InquiryRecord,
                                    // which is posted with IM_MESSAGE_CHANGED_WITH_DATA. Any
                                    // failure, such as null content, is caught.
                                    try {
                                        MessageCloudCustom messageCloudCustom = GsonUtil.getEntity(messageInfo.getTIMMessage().getCloudCustomData(), MessageCloudCustom.class);
                                        if (GsonUtil.isGoodJson(data) && (null != messageCloudCustom) && "INQUIRY_PROCESS_NOTIFY".equals(messageCloudCustom.getType())) {
                                            NewCustomModel newCustomModel = GsonUtil.getEntity(data, NewCustomModel.class);
                                            if (Objects.equals(newCustomModel.getType(), "INQUIRY")) {
                                                InquiryRecord inquiryRecord = GsonUtil.getEntity(newCustomModel.getContent().toString(), InquiryRecord.class);
                                                EventPoster.postCodeWithData(EventConstant.IM_MESSAGE_CHANGED_WITH_DATA, inquiryRecord);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else if (type == 2) {
                            // The dispatcher and shouldOpen are touched only while V2ChatActivity
                            // is opened; otherwise shouldOpen stays true and IM_MESSAGE_CHANGED is
                            // still posted for group custom messages.
                            if (BaseApp.getInstance().isActivityOpened(V2ChatActivity.class)) {
                                List<MessageInfo> list = MessageInfoUtil.TIMMessage2MessageInfo(msg, false);
                                advancedMessageDispatcher.dispatchMessage(list, 2);
                                for (MessageInfo messageInfo : list) {
                                    int elemType = messageInfo.getTIMMessage().getElemType();
                                    if (elemType == 2) {
                                        shouldOpen[0] = false;
                                        V2TIMCustomElem elem = messageInfo.getTIMMessage().getCustomElem();
                                        String data = new String(elem.getData());
                                        Logger.writeLog("chatPush", data);
                                        if (!TextUtils.isEmpty(data) && data.contains("businessType")) {
                                            try {
                                                Gson gson = new Gson();
                                                JsonObject obj = gson.fromJson(data, JsonObject.class);
                                                if (obj != null) {
                                                    // This branch has no break, so every custom element
                                                    // in the group message also goes through the INQUIRY
                                                    // parsing below.
                                                    if (obj.has("businessType")) {
                                                        handled[0] = true;
                                                        if (TextUtils.equals(obj.get("businessType").getAsString(), "quickPrescription") || TextUtils.equals(obj.get("businessType").getAsString(), "consultationCard")) {
                                                            EventBus.getDefault().post(new Event(EventConstant.ON_SERVER_STATUS_CHANGED));
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        //获取自定义消息解析
                                        try {
                                            MessageCloudCustom messageCloudCustom = GsonUtil.getEntity(messageInfo.getTIMMessage().getCloudCustomData(), MessageCloudCustom.class);
                                            if (GsonUtil.isGoodJson(data) && (null != messageCloudCustom) && "INQUIRY_PROCESS_NOTIFY".equals(messageCloudCustom.getType())) {
                                                NewCustomModel newCustomModel = GsonUtil.getEntity(data, NewCustomModel.class);
                                                if (Objects.equals(newCustomModel.getType(), "INQUIRY")) {
                                                    InquiryRecord inquiryRecord = GsonUtil.getEntity(newCustomModel.getContent().toString(), InquiryRecord.class);
                                                    EventPoster.postCodeWithData(EventConstant.IM_MESSAGE_CHANGED_WITH_DATA, inquiryRecord);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // Runs once per message whatever the conversation type, so types other
                        // than 1 and 2 reach it with handled false and shouldOpen true.
                        finishNewMessage(msg, handled[0], shouldOpen[0]);
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.log("新消息过来", i + s);
                        // After a failed lookup, handled is still false and shouldOpen still true,
                        // so this goes through the notification checks and posts
                        // IM_MESSAGE_CHANGED.
                        finishNewMessage(msg, handled[0], shouldOpen[0]);
                    }
                });

            }
        });

        initialized = true;
    }

    /**
     * An empty or null group ID means a C2C peer: user "u1" gives "c2c_u1", while group "g9" gives
     * "group_g9".
     */
    private static String conversationIdOf(V2TIMMessage message) {
        return TextUtils.isEmpty(message.getGroupID()) ? String.format("c2c_%s", message.getUserID()) : String.format("group_%s", message.getGroupID());
    }

    /**
     * Checks only isValid before showing; it does not look at user type, sender or content, unlike
     * finishNewMessage.
     */
    private static void showGenericNotification(V2TIMMessage message) {
        OfflinePushNotification info = new OfflinePushNotification(application, message);
        info.setIconUri(Uri.parse("android.resource://" + application.getPackageName() + "/2131755011"));
        if (info.isValid()) {
            info.showNotification(application, R.mipmap.ic_launcher);
        }
    }

    /**
     * Two independent steps: a possible background notification, then a possible
     * IM_MESSAGE_CHANGED post.
     */
    private static void finishNewMessage(V2TIMMessage msg, boolean handled, boolean shouldOpen) {
        // All four conditions must hold: user info is present, the app is in the background, the
        // user type is 1, and no custom handler claimed the message.
        if (UserManager.getInstance().getUserInfo() != null && BaseApp.isBackground && 1 == UserManager.getInstance().getUserInfo().userType && !handled) {
            OfflinePushNotification info = new OfflinePushNotification(application, msg);
            // Returning here leaves this method. A self-sent message that
            // reaches this check therefore also skips the IM_MESSAGE_CHANGED post below.
            if (msg.getSender().equals(V2TIMManager.getInstance().getLoginUser())) {
                return;
            }
            // The notification is shown only when it is valid and has non-empty content; the icon
            // is set only in that case.
            if (info.isValid() && !TextUtils.isEmpty(info.getContent())) {
                info.setIconUri(Uri.parse("android.resource://" + application.getPackageName() + "/2131755011"));
                info.showNotification(application, R.mipmap.ic_launcher);
            }
        }

        if (shouldOpen) {
            EventPoster.postCode(EventConstant.IM_MESSAGE_CHANGED);
        }
    }

    private static void notifyWaitingPatient(V2TIMMessage message) {
        // In the foreground only the refresh event posted by the caller happens, and no
        // notification is shown.
        if (BaseApp.isBackground) {
            OfflinePushNotification notification = new OfflinePushNotification(application, message);
            notification.setContent("您有新的患者接入，点击接诊");
            notification.setTitle("待接诊通知");
            notification.setIconUri(Uri.parse("android.resource://" + application.getPackageName() + "/2131755011"));
            notification.showNotification(application, R.mipmap.ic_launcher);
        }
    }



    /**
     * Does nothing before init has stored the application. The flag does not change what runs:
     * both true and false lead to the same refresh.
     */
    public static void onLoginStatusChanged(boolean loginSuccess) {
        if (application == null) {
            return;
        }
        ImSessionManager.getInstance().refresh();
    }

    /**
     * Counts started activities to detect foreground and background changes for the SDK's offline
     * push, and keeps ActivityStack in step with started activities.
     */
    static class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        /**
         * The number of activities between onStart and onStop; 0 means none is started.
         */
        private int startedCount = 0;
        /**
         * True when the last stopped activity was stopping for a configuration change; the next
         * onActivityStarted reads it and then clears it.
         */
        private boolean configChanging;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppLogger.info(TAG, "onActivityCreated bundle: " + savedInstanceState);
            // Android passes a non-null bundle whenever it recreates an activity, for example
            // after a configuration change. Each such creation starts SplashActivity in a new
            // task, and the recreated activity is not finished here.
            if (savedInstanceState != null) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Pushed on start and removed on stop, so ActivityStack holds the started activities.
            ActivityStack.getInstance().pushActivity(activity);
            // Example of a rotation: the stop drops the count from 1 to 0 but is skipped as a
            // config change and sets configChanging; the new start raises the count from 0 to 1
            // but is skipped because configChanging is true, so doForeground is not called.
            if (++startedCount == 1 && !configChanging) {
                AppLogger.info(TAG, "application enter foreground");
                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        AppLogger.error(TAG, "doForeground err = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        AppLogger.info(TAG, "doForeground success");
                    }
                });
            }
            // Cleared on every start, so only the start right after a config-change stop is
            // skipped.
            configChanging = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ActivityStack.getInstance().removeActivity(activity);
            // The activity's own isChangingConfigurations is used here, because configChanging
            // still holds the value from the previous stop.
            if (--startedCount == 0 && !activity.isChangingConfigurations()) {
                AppLogger.info(TAG, "application enter background");
                // Only the first page is read: up to 200 conversations starting from position 0.
                // Unread messages in any further conversations are not counted.
                V2TIMManager.getConversationManager().getConversationList(0, 200, new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                        int unreadCount = 0;
                        for (V2TIMConversation conversation : v2TIMConversationResult.getConversationList()) {
                            // Example: three conversations with 2, 0 and 5 unread give a total of
                            // 7, which is passed to doBackground.
                            unreadCount += conversation.getUnreadCount();
                        }
                        V2TIMManager.getOfflinePushManager().doBackground(unreadCount, new V2TIMCallback() {
                            @Override
                            public void onError(int code, String desc) {
                                AppLogger.error(TAG, "doBackground err = " + code + ", desc = " + desc);
                            }

                            @Override
                            public void onSuccess() {
                                AppLogger.info(TAG, "doBackground success");
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }
            // Recorded after the count check, so the next onActivityStarted can tell whether this
            // stop was part of a configuration change.
            configChanging = activity.isChangingConfigurations();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }


    }
}
