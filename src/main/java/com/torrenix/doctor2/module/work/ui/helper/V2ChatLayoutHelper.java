/*
 * Configures a Tencent IM chat screen and draws its custom message cards. setupChatLayout styles
 * the message list, installs CustomMessageDrawListener, wraps the item-click listener the layout
 * already had, and swaps the built-in photo and capture input actions for its own. The draw
 * listener parses each custom element's JSON payload and routes it by its "businessType" key to
 * one of the card controllers, falling back to a blank card. Conversation ids and link lists that
 * a card needs come from the Host supplied at construction, which must be able to answer whenever
 * a message is drawn.
 */
package com.torrenix.doctor2.module.work.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.chat.CustomDoctorGroupMessageTIMUIController;
import com.torrenix.doctor.module.chat.CustomEmptyTIMUIController;
import com.torrenix.doctor.module.chat.CustomEvaluationTIMUIController;
import com.torrenix.doctor.module.chat.CustomPatientIntroTIMUIController;
import com.torrenix.doctor.module.chat.CustomPatientPicWordTIMUIController;
import com.torrenix.doctor.module.chat.CustomPatientQuickConsultationTIMUIController;
import com.torrenix.doctor.module.chat.CustomPrescriptionTIMUIController;
import com.torrenix.doctor.module.chat.CustomReferralTIMUIController;
import com.torrenix.doctor.module.chat.CustomTestingMessagePatientTIMUIController;
import com.torrenix.doctor.module.chat.CustomTestingMessageTIMUIController;
import com.torrenix.doctor.module.chat.bean.ChatInquiryMessageResult;
import com.torrenix.doctor.module.chat.bean.DoctorGroupMessageBean;
import com.torrenix.doctor.module.chat.bean.MessageCloudCustom;
import com.torrenix.doctor.module.chat.bean.PatientQuestionnaireBean;
import com.torrenix.doctor.module.chat.bean.PatientQuickConsultationMessageBean;
import com.torrenix.doctor.module.chat.bean.TestingMessageBean;
import com.torrenix.doctor.module.chat.bean.TestingMessageReportBean;
import com.torrenix.doctor.module.main.bean.EvaluationBean;
import com.torrenix.doctor.module.main.bean.IMCustomMessageBean;
import com.torrenix.doctor.module.main.bean.ReferralInfoBean;
import com.torrenix.doctor2.module.chat.message.MessageDrawHolder;
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment;
import com.torrenix.doctor2.module.work.im.BlankUnknowMessage;
import com.torrenix.doctor2.module.work.im.IMPrescriptionMessage;
import com.torrenix.doctor2.module.work.im.IMTimeMessage;
import com.torrenix.doctor2.module.work.im.NoticeInfoMessage;
import com.torrenix.doctor2.module.work.ui.view.V2ChatLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import g5.CustomMessageData;

import json.JsonUtils;

import app.common.EventPoster;
import app.common.AppLogger;

/**
 * IM界面对象辅助
 */
public class V2ChatLayoutHelper {

    /**
     * Log tag used by the draw listener's catch block.
     */
    private static final String TAG = "V2ChatLayoutHelper";
    /**
     * Source of drawable resources in setupChatLayout and the context handed to the detection
     * report card.
     */
    private Context context;
    /**
     * Read during drawing, not during setup, so the host's values are the ones current at draw
     * time.
     */
    private Host chatFragment;

    /** The chat page whose ids and links the custom message cards read. */
    public interface Host {
        long getInquiryId();
        String getRoomId();
        java.util.List<String> getLongCosLinks();
        java.util.List<String> getQuickPrescriptionServices();
    }

    /**
     * Both arguments are stored as given; setupChatLayout and CustomMessageDrawListener
     * dereference them later.
     */
    public V2ChatLayoutHelper(Context context,  Host chatFragment) {
        this.context = context;
        this.chatFragment = chatFragment;
    }


    //设置聊天界面布局
    public void setupChatLayout(com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout chatLayout) {

        // Avatar size and radius both use 41, so a square avatar gets a radius equal to its side
        // length.
        MessageLayoutUI messageLayout = chatLayout.getMessageLayout();
        messageLayout.setAvatarRadius(41);
        messageLayout.setAvatarSize(new int[]{41, 41});
        messageLayout.setLeftNameVisibility(View.VISIBLE);
        messageLayout.setRightNameVisibility(View.VISIBLE);
        messageLayout.setRightBubble(context.getResources().getDrawable(R.drawable.bg_chat_item_my_red));
        // The key matches the "patientManagementGroupMessaging" businessType handled in the draw
        // listener, so group-messaging cards get this bubble instead of the normal right bubble.
        messageLayout.addCustomBubble("patientManagementGroupMessaging", context.getResources().getDrawable(R.drawable.bg_chat_item_my_translute));
        messageLayout.setLeftBubble(context.getResources().getDrawable(R.drawable.bg_chat_item_other_white));
        messageLayout.setChatContextFontSize(16);
        messageLayout.setRightChatContentFontColor(Color.WHITE);
        // Packed ARGB int for the incoming-message text colour.
        messageLayout.setLeftChatContentFontColor(-13421773);
        // Custom elements are drawn only through this listener, so every payload shape must be
        // handled in its onDraw.
        messageLayout.setOnCustomMessageDrawListener(new CustomMessageDrawListener());
        //自定义消息用户头像点击监听
        MessageLayout.OnItemClickListener originalListener  = messageLayout.getOnItemClickListener();
        // The wrapper is set after the existing listener is captured; setting it first would make
        // originalListener refer to the wrapper itself and recurse.
        messageLayout.setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // Delegates unchanged so the layout's own long-click behaviour is kept.
                originalListener.onMessageLongClick(view, position, messageInfo);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // The original handler runs first, then the extra event for avatars of other
                // users.
                originalListener.onUserIconClick(view, position, messageInfo);
                // Clicks on the user's own avatar get only the original behaviour and post no
                // event.
                if (!messageInfo.isSelf()) {
                    //点击他人头像发送一条通知
                    EventPoster.postCodeWithData(EventConstant.CHAT_HEAD_CLICK, messageInfo);
                }

            }
        });
        //输入框控制
        InputLayout inputLayout = chatLayout.getInputLayout();
        inputLayout.setBackgroundColor(Color.WHITE);
        inputLayout.disableEmojiInput(false);
        //设置不能发送文件、录制视频以及发送图片
        inputLayout.disableSendFileAction(true);
        inputLayout.disableVideoRecordAction(true);
        inputLayout.disableSendPhotoAction(true);
        //禁用自带的拍照功能 使用自定义的
        inputLayout.disableCaptureAction(true);
        addPhotoAndCameraActions(inputLayout);
    }

    /**
     * 使用自己的照相和相册
     */
    private void addPhotoAndCameraActions(InputLayout inputLayout) {

        /* **************************************************************
         * 相册
         * **************************************************************/

        InputMoreActionUnit photoAction = new InputMoreActionUnit();
        // Each action needs an icon, a title and a click handler before addAction registers it.
        photoAction.setIconResId(R.drawable.ic_more_picture_gray);
        photoAction.setTitleId(R.string.pic);
        photoAction.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Still uses the input layout's own photo picker; only the action entry and its
                // tracking call are replaced.
                inputLayout.startSendPhoto();
                // Analytics tracking runs after the picker is started, for each click.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        inputLayout.addAction(photoAction);


        /* **************************************************************
         * 拍照
         * **************************************************************/

        InputMoreActionUnit cameraAction = new InputMoreActionUnit();
        cameraAction.setIconResId(R.drawable.ic_more_camera_gray);
        cameraAction.setTitleId(R.string.photo);
        cameraAction.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Starts the input layout's capture flow, the same path the disabled built-in
                // action would use.
                inputLayout.startCapture();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        inputLayout.addAction(cameraAction);
    }

    /**
     * Input panel fragment with two buttons that each send a custom message built from a default
     * CustomMessageData serialised by Gson.
     */
    public static class CustomInputFragment extends BaseInputFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment framework attaches the returned view to
            // the container itself.
            View view = inflater.inflate(R.layout.test_chat_input_custom_fragment, container, false);

            Button button1 = view.findViewById(R.id.test_send_message_btn1);
            button1.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    ToastUtil.toastShortMessage("\u81ea\u5b9a\u4e49\u7684\u6309\u94ae1");

                    // The chat layout may not be attached yet, in which case only the toast is
                    // shown and no message is sent.
                    if (getChatLayout() != null) {
                        CustomMessageData customMessageData = new CustomMessageData();
                        String customInfo = new Gson().toJson(customMessageData);
                        MessageInfo customInfo2Message = MessageInfoUtil.buildCustomMessage(customInfo);
                        // The message is built from the JSON string and passed to the chat
                        // layout's sendMessage with false as its second argument.
                        getChatLayout().sendMessage(customInfo2Message, false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            Button button2 = view.findViewById(R.id.test_send_message_btn2);
            button2.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    ToastUtil.toastShortMessage("\u81ea\u5b9a\u4e49\u7684\u6309\u94ae2");

                    // Same flow as the first button: the toast always shows, and sending is
                    // skipped while no chat layout is attached.
                    if (getChatLayout() != null) {
                        CustomMessageData customMessageData = new CustomMessageData();
                        String customInfo = new Gson().toJson(customMessageData);
                        MessageInfo customInfo2Message = MessageInfoUtil.buildCustomMessage(customInfo);
                        getChatLayout().sendMessage(customInfo2Message, false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return view;
        }

    }

    /**
     * Inner class, so each instance reads the enclosing helper's context and host.
     */
    public class CustomMessageDrawListener implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo) {
            // Returns at once unless the element type is 2, leaving other messages untouched by
            // this listener.
            if (messageInfo.getTIMMessage().getElemType() != 2) return;
            V2TIMCustomElem elem = messageInfo.getTIMMessage().getCustomElem();
            // Messages without an inquiry id take the ids from the message's cloud custom data; if
            // that does not parse, they take the host page's current ids.
            if (TextUtils.isEmpty(messageInfo.getInquiryId())) {
                MessageCloudCustom messageCloudCustom = JsonUtils.fromJson(messageInfo.getTIMMessage().getCloudCustomData(), MessageCloudCustom.class);
                if (messageCloudCustom != null) {
                    messageInfo.setInquiryId(messageCloudCustom.getInquiry_id());
                    messageInfo.setRoomId(messageCloudCustom.getRoom_id());
                } else {
                    // The long id is turned into its decimal text, e.g. 1024 becomes "1024".
                    messageInfo.setInquiryId("" + chatFragment.getInquiryId());
                    messageInfo.setRoomId(chatFragment.getRoomId());
                }
            }
            // The payload bytes are decoded with the platform default charset, UTF-8 on Android.
            String customString = new String(elem.getData());
            AppLogger.error("\u81ea\u5b9a\u4e49\u6d88\u606f", customString);
            // An empty payload skips JSON parsing and gets the blank card directly.
            if (TextUtils.isEmpty(customString)) {
                BlankUnknowMessage.onDraw(parent);
                return;
            }
            // Any failure inside, whether malformed JSON, a field of the wrong type, or a missing
            // member read through get(...).getAsString(), lands in the catch and draws the blank
            // card.
            try {
                JsonObject customJsonObject = (new Gson()).fromJson(customString, JsonObject.class);
                // Gson returns null for whitespace-only input such as "   ", which passed the
                // empty check above; throwing sends it to the same fallback.
                if (customJsonObject == null) {
                    throw new Exception("\u6d88\u606f\u4f53\u4e0d\u662fjson\u6570\u636e");
                }
                if (customJsonObject.has("businessType")) {
                    String businessType = customJsonObject.get("businessType").getAsString();
                    // Both business types draw the same patient intro card; if businessData is
                    // absent nothing is drawn for this message.
                    if (TextUtils.equals(businessType, "doctorAcceptPushPatientInfo")
                            || TextUtils.equals(businessType, "PatientInfo")) {//患者资料
                        JsonObject businessData = customJsonObject.getAsJsonObject("businessData");
                        if (businessData != null) {
                            ChatInquiryMessageResult member = new Gson().fromJson(businessData, ChatInquiryMessageResult.class);
                            CustomPatientIntroTIMUIController.onDraw(parent, member);
                        }
                    } else if (TextUtils.equals(businessType, "patientAmcEnd")) {

                        // The event is posted every time this card is drawn, before the evaluation
                        // card is built from businessData.
                        EventPoster.postCodeWithData(EventConstant.CHAT_EVALUATION_GENERATE, null);

                        JsonObject jsonObject = customJsonObject.getAsJsonObject("businessData");
                        EvaluationBean evaluationBean = new Gson().fromJson(jsonObject, EvaluationBean.class);
                        CustomEvaluationTIMUIController.onDraw(parent, evaluationBean, messageInfo);
                    } else if (TextUtils.equals("returnVisit", businessType)) {
                        JsonObject jsonObject = customJsonObject.getAsJsonObject("businessData");
                        ReferralInfoBean referralInfoBean = new Gson().fromJson(jsonObject, ReferralInfoBean.class);
                        CustomReferralTIMUIController.onDraw(parent, referralInfoBean);
                    } else if (TextUtils.equals("AIPrescriptionOver", businessType)) {

                        // Posts the same evaluation event as "patientAmcEnd", then checks isCreate
                        // for an extra referral event.
                        EventPoster.postCodeWithData(EventConstant.CHAT_EVALUATION_GENERATE, null);

                        JsonObject jsonObject = customJsonObject.getAsJsonObject("businessData");
                        IMCustomMessageBean imCustomMessageBean = new Gson().fromJson(jsonObject, IMCustomMessageBean.class);
                        //isCreate 为 -1 时额外发送通知
                        if (imCustomMessageBean != null && TextUtils.equals("-1", imCustomMessageBean.isCreate)) {
                            EventPoster.postCodeWithData(EventConstant.CHAT_REFERRAL_GENERATE, null);
                        }
                        CustomEmptyTIMUIController.onDraw(parent);
                    } else if (TextUtils.equals("AIOrdonnance", businessType)){
                        // The prescription-generated event is posted before the card is drawn, on
                        // each draw.
                        EventPoster.postCodeWithData(EventConstant.CHAT_PRESCRIPTION_GENERATE, null);
                        JsonObject jsonObject = customJsonObject.getAsJsonObject("businessData");
                        IMCustomMessageBean imCustomMessageBean = new Gson().fromJson(jsonObject, IMCustomMessageBean.class);
                        CustomPrescriptionTIMUIController.onDraw(parent, imCustomMessageBean);
                    } else if (TextUtils.equals(businessType, "prescription")) {//处方
                        // Unlike the branches above, this deserialises the whole top-level object
                        // rather than businessData and lets the message object draw itself.
                        new Gson().fromJson(customJsonObject, IMPrescriptionMessage.class).onDraw(parent, messageInfo);
                    } else if (TextUtils.equals(businessType, "questionnaire")) {//问卷
                        // Questionnaire and scan-code messages share one controller; mode 0 also
                        // receives the host's link list, while mode 1 gets null for it.
                        CustomPatientPicWordTIMUIController.onDraw(parent, new Gson().fromJson(customJsonObject, PatientQuestionnaireBean.class), 0, chatFragment.getLongCosLinks(), messageInfo.getInquiryId());
                    } else if (TextUtils.equals(businessType, "scancode")) {//扫码
                        CustomPatientPicWordTIMUIController.onDraw(parent, new Gson().fromJson(customJsonObject, PatientQuestionnaireBean.class), 1, null, messageInfo.getInquiryId());
                    } else if (TextUtils.equals(businessType, NoticeInfoMessage.TYPE_GROUPSYSTEMMESSAGE)) {
                        //群聊系统消息
                        if (customJsonObject.has("systemContext")) {
                            // displayChannel must be "0" or "1"; any other value gets the blank
                            // card, and a missing displayChannel, systemContextStyles or systemUrl
                            // fails inside the try.
                            if (customJsonObject.get("displayChannel").getAsString().equals("0") || customJsonObject.get("displayChannel").getAsString().equals("1")) {
                                NoticeInfoMessage.onDraw(parent, customJsonObject.get("systemContext").getAsString(), customJsonObject.get("systemContextStyles").getAsString(), customJsonObject.get("systemUrl").getAsString());
                            } else {
                                BlankUnknowMessage.onDraw(parent);
                            }
                        } else {
                            // Group system messages without "systemContext" render blank rather
                            // than failing.
                            BlankUnknowMessage.onDraw(parent);
                        }
                    } else if (TextUtils.equals(businessType, "patientManagementGroupMessaging")) {//患者管理群发消息
                        CustomDoctorGroupMessageTIMUIController.onDraw(parent, new Gson().fromJson(customJsonObject, DoctorGroupMessageBean.class));
                    } else if (TextUtils.equals(businessType, "quickPrescription") || TextUtils.equals(businessType, "consultationCard")) {//消息卡片 问诊单
                        // Both card types use one controller and also receive the host's quick
                        // prescription service list.
                        CustomPatientQuickConsultationTIMUIController.onDraw(parent, new Gson().fromJson(customJsonObject, PatientQuickConsultationMessageBean.class), chatFragment.getQuickPrescriptionServices());
                    } else if (TextUtils.equals(businessType, "detection")) {//检测
                        CustomTestingMessageTIMUIController.onDraw(parent, new Gson().fromJson(customJsonObject, TestingMessageBean.class));
                    } else if (TextUtils.equals(businessType, "detectionReport")) {//检测报告
                        // Only this card receives the helper's context.
                        CustomTestingMessagePatientTIMUIController.onDraw(parent, new Gson().fromJson(customJsonObject, TestingMessageReportBean.class), context);
                    } else {
                        // Unrecognised business types render blank instead of throwing.
                        BlankUnknowMessage.onDraw(parent);
                    }
                } else if (customJsonObject.has("timeText") && customJsonObject.has("time")) {
                    //时间消息
                    new Gson().fromJson(customJsonObject, IMTimeMessage.class).onDraw(parent);
                } else {
                    // Any remaining JSON object goes as the raw string to the shared
                    // MessageDrawHolder, which gets the message info as well.
                    MessageDrawHolder.INSTANCE.drawMessage(customString, parent, messageInfo);
                }
            } catch (Exception e) {
                // The raw payload is logged between pipe characters so leading or trailing
                // whitespace stays visible next to the error message.
                logging.LogUtils.e(TAG, "Unknown message=>|" + customString + "|; Error=>" + e.getMessage());
                BlankUnknowMessage.onDraw(parent);
            }
        }
    }
}
