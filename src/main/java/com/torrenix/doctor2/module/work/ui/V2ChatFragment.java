/*
 * Runs the doctor-side IM chat screen for one patient inquiry. onActivityCreated reads the
 * fragment arguments and calls initData, which queries the patient's inquiry records. The first
 * record returned builds a ChatInfo, as a group chat or a one-to-one chat, and then initView wires
 * the chat layout, the order entry points, any messages to auto-send and the testing view model.
 * Sticky EventBus events, delivered on the main thread, drive later actions such as forwarding JS
 * messages, sending detection cards and reloading the prepared-services list. Network loaders fill
 * cosLinks and serviceList in place, and the chat adapter reads them through the public getters.
 */
package com.torrenix.doctor2.module.work.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrenix.annotation.GJDelegate;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.UserManager;
import config.AppConfig;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.LongCosLinkBean;
import com.torrenix.doctor.module.chat.bean.PatientQuickConsultationMessageBean;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.testing.bean.RecordItemBean;
import com.torrenix.doctor.module.chat.bean.TestingMessageBean;
import com.torrenix.doctor2.module.testing.TestingViewModel;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.bean.CreateTemplateMessageRequest;
import com.torrenix.doctor2.module.work.bean.CreateTemplateMessageResponse;
import com.torrenix.doctor2.module.work.im.IMPrescriptionMessage;
import com.torrenix.doctor2.module.work.ui.consultation.componet.RefuseReasonDialog;
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel;
import com.torrenix.doctor2.module.work.ui.conversation.model.Data;
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord;
import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo;
import com.torrenix.doctor2.module.work.ui.helper.V2ChatLayoutHelper;
import com.torrenix.doctor2.module.work.ui.view.V2ChatLayout;
import com.torrenix.doctor2.utils.ext.LogUploadKt;
import com.torrenix.employ.helper.delegate.V2ChatFragmentDelegate;
import com.torrenix.employ.helper.delegate.impl.EmptyDelegateImpl;
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate;
import com.torrenix.employ.helper.delegate.impl.ChatDelegateImpl;
import com.torrenix.employ.helper.delegate.vm.ShareInquiryViewModel;
import com.torrenix.im.DispatchAdvanceMessage;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.log.XLogHelper;
import http.HttpClient;
import app.logging.LogPrinter;
import json.JsonUtils;
import com.torrenix.basics.utils.jsonutils.JsonBuilder;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.doctor.app.Router;
import com.torrenix.ludekang.patient.delegate.LutekangV2ChatDelegate;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.gjimmanage.GJImClientManager;
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import shared.common.base.util.EventBusHelper;
import shared.common.base.util.ToastHelper;
import debug.DebugUtils;
import logging.LogUtils;
import date.DateUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面,IM功能模块
 *
 */
@GJDelegate(
        community = EmptyDelegateImpl.class,
        employ = V2ChatFragmentDelegate.class,
        lutekang = LutekangV2ChatDelegate.class
)
public class V2ChatFragment extends BaseFragment implements NetListener, AbsChatLayout.SendMessageListener, V2ChatLayoutHelper.Host {

    /**
     * Log tag, taken from the simple class name.
     */
    public static final String TAG = V2ChatFragment.class.getSimpleName();

    /**
     * Public and never assigned inside this class, so it must be set from outside before use.
     * onResume and initView null-check it, onEventBus calls it directly, and applyCard casts it to
     * ChatDelegateImpl.
     */
    public ActivityDelegate chatDelegate;

    /**
     * Inflated in onCreateView; initView finds the chat layout inside it, so initView only works
     * after onCreateView has run.
     */
    private View rootView;

    /**
     * Stays null until the first inquiry record loads and initView runs, which is why the delayed
     * sends and the listeners check it first.
     */
    private V2ChatLayout chatLayout;
    private TitleBarLayout titleBar;
    /**
     * Rebuilt on every record load; reloadChatInfo and the reconnect listener hand this same
     * instance back to the layout.
     */
    private ChatInfo chatInfo;
    /**
     * Starts as an empty PatientInfo from onActivityCreated and is replaced by the loaded record's
     * patient, so the order-entry click handlers read the latest patient.
     */
    private PatientInfo patientInfo;

    /**
     * Read from the CHAT_IS_FIRST argument inside initView; the IUIKit success callback checks it
     * when it fires, and only then sends the greeting.
     */
    private boolean isFirstChat;

    // 患者账号Id
    private long patientAccountId;

    private InputLayout inputLayout;
    private TextView memberNameView;

    // 问诊编号
    private long inquiryId = 0;

    /**
     * Set from the key_public_send_prescription argument. It is cleared by onSuccess once the
     * template request is sent, and by JS_IM_MESSAGE so that a JS-sent message does not trigger
     * the template.
     */
    private boolean autoSendPrescription;
    /**
     * Set from key_public_send_testing; when true, initView sends the ShareData string once as a
     * custom message.
     */
    private boolean autoSendTesting;

    /**
     * Created in initView and drives the visibility of the testing and FWB buttons.
     */
    private TestingViewModel testingViewModel;
    /**
     * Created in initData; it serves the inquiry-record, dictionary, reject, finish and add-record
     * requests.
     */
    private ConsultDescribeViewModel consultDescribeViewModel;

    // 为true时下一次加载到问诊记录不再初始化界面
    private boolean skipInitView = false;

    /**
     * The first record of the latest query. It is null before the first load, yet loadCosLinks,
     * getRoomId and the reconnect listener dereference it.
     */
    public InquiryRecord inquiryRecord;
    /**
     * Obtained at field initialisation with this fragment as the owner; initData uses it in debug
     * mode to refresh the inquiry count.
     */
    private ShareInquiryViewModel shareInquiryViewModel = ShareInquiryViewModel.getShareInquiryViewModel(this);


    /**
     * Registers with EventBus here, before any view exists, and unregisters in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Because onEventBus is a sticky subscriber, registering delivers any pending sticky event
        // at once, possibly before initView has set chatLayout or inputLayout.
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        // Attaches this fragment to DebugUtils, whose active state later gates the add-record
        // observer in initData.
        DebugUtils.attach(this);
    }

    /**
     * Subscribes to three view-model results. Only the inquiry-record result starts building the
     * screen; the dictionary result opens the reject dialog, and in debug mode the add-record
     * result closes the activity.
     */
    private void initData() {
        consultDescribeViewModel = BizViewModel.of(this, ConsultDescribeViewModel.class);
        // The account id is sent as a decimal string, for example 200 becomes "200". Later
        // re-queries from JS_IM_MESSAGE reach this same observer.
        consultDescribeViewModel.queryInquiryRecords(patientAccountId + "")
                .observe(this, true, inquiryRecordActivityActuator -> {
                    inquiryRecordActivityActuator.onException(e -> {
                        // Query failures only show the exception message as a toast, and the
                        // screen stays unbuilt.
                        ToastHelper.show(requireContext(), e.getMessage());
                        return Unit.INSTANCE;
                    });
                    inquiryRecordActivityActuator.onSuccess(inquiryRecords -> {

                        // A null or empty list leaves every field as it was, so no chat is built
                        // and skipInitView is not reset.
                        if (inquiryRecords == null || inquiryRecords.isEmpty()) {
                            return Unit.INSTANCE;
                        }

                        // Only the first record is used; any others in the list are ignored.
                        inquiryRecord = inquiryRecords.get(0);
                        inquiryId = inquiryRecord.getId();
                        patientInfo = inquiryRecord.getPatientInfo();

                        LogUploadKt.logPostInfo("医生进入聊天室:" + inquiryId);

                        // Hands the record to the view model before the view is built, so later
                        // reject and finish calls act on this inquiry.
                        consultDescribeViewModel.setInquiryRecord(inquiryRecord);

                        // A fresh ChatInfo is built for each load, carrying the patient name,
                        // inquiry id, account id and the first medical order's id.
                        chatInfo = new ChatInfo();
                        chatInfo.setChatName(inquiryRecord.getPatientInfo().getPatientName());
                        chatInfo.setInquiryId(inquiryRecord.getId());
                        chatInfo.setPatientAccountId(patientAccountId);
                        chatInfo.setMedicalOrderId(inquiryRecord.getMos().get(0).getMedicalOrderId());

                        // With no room info, neither the conversation type nor the conversation id
                        // is set on chatInfo.
                        if (inquiryRecord.getRoomInfo() != null) {
                            // Room type "1" selects a group conversation whose id is the value of
                            // the first channel.
                            if ("1".equals(inquiryRecord.getRoomInfo().getRoomType())) {
                                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                                chatInfo.setId(inquiryRecord.getRoomInfo().getChannelList().get(0).getChannelValue());
                                LogUploadKt.logPostInfo("医生进入聊天室:开始群聊");
                            } else if (inquiryRecord.getRoomInfo().getMemberList() != null && !inquiryRecord.getRoomInfo().getMemberList().isEmpty()) {
                                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                                // Picks the first member whose outer user id differs from the
                                // doctor's id. For example, members with outer ids "100" and "200"
                                // and a doctorId of 100 give the IM id of the second member. If
                                // every member matches, the id stays unset.
                                for (int i = 0; i < inquiryRecord.getRoomInfo().getMemberList().size(); i++) {
                                    // 取非本人ID
                                    if (!inquiryRecord.getRoomInfo().getMemberList().get(i).getOuterUserId().equals(UserManager.getInstance().getDoctorInfo().doctorId + "")) {
                                        chatInfo.setId(inquiryRecord.getRoomInfo().getMemberList().get(i).getImUserId());
                                        break;
                                    }
                                }
                                LogUploadKt.logPostInfo("医生进入聊天室:开始单聊");
                            }
                        }

                        // 判断是否需要跳过重复刷新数据
                        if (!skipInitView) {
                            // initView and the activity update share one try block, so a failure
                            // in either shows a toast and is reported instead of crashing the
                            // fragment.
                            try {
                                initView();
                                ((V2ChatActivity) getActivity()).updateInquiry(inquiryRecord);
                            } catch (Exception e) {
                                ToastHelper.show(getContext(), "聊天初始化异常！");
                                // The cause is wrapped in a named Throwable so the crash report
                                // carries this class's tag.
                                CrashReport.postCatchedException(new Throwable("V2ChatFragment", e));
                                XLogHelper.write("V2ChatFragment:initView", e.getMessage());
                            }
                        }
                        // The flag is reset whether or not initView ran, so later loads rebuild
                        // the view again unless JS_IM_MESSAGE sets it anew.
                        skipInitView = false;

                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });

        // This result is produced by queryDictionaryByType from finishInquiry when no prescribing
        // data is found, and leads to the rejection flow.
        consultDescribeViewModel.getDictionaryRequest()
                .observe(this, true, actuator -> {

                    actuator.onSuccess(record -> {
                        // The dialog is built with the fetched dictionary records so the doctor
                        // can pick a rejection reason.
                        RefuseReasonDialog sheetDialog = new RefuseReasonDialog((AppCompatActivity) getActivity(), record, 1);
                        sheetDialog.setContentView(R.layout.reject_inquiry_dialog_layout);
                        // Each reason the dialog emits closes it and sends one rejection for the
                        // current inquiryId; it is observed with the view's lifecycle, so results
                        // stop once the view is destroyed.
                        sheetDialog.getResultLiveData().observe(getViewLifecycleOwner(), reason -> {
                            sheetDialog.dismiss();

                            // 视频问诊
                            if (inquiryRecord.isVideoInquiry()) {
                                // For video inquiries, ON_VIDEO_FINISH is posted before the rejection is
                                // sent, as in finishInquiry.
                                EventBusHelper.post(EventConstant.ON_VIDEO_FINISH);
                            }
                            // The inquiry id is sent as a string, and the chosen reason is logged
                            // afterwards.
                            consultDescribeViewModel.rejectInquiryDetail(inquiryId + "", reason);
                            LogUploadKt.logPostInfo("医生进入聊天室:拒绝开方" + reason);
                        });
                        sheetDialog.show();
                        return Unit.INSTANCE;
                    });

                    actuator.onException(e -> {
                        ToastHelper.show(getActivity(), e.getMessage());
                        return Unit.INSTANCE;
                    });

                    return Unit.INSTANCE;
                });

        // The add-record observer is registered only while DebugUtils is active; on success it
        // refreshes the shared inquiry count and closes the activity.
        if (DebugUtils.isActive()) {
            consultDescribeViewModel.getAddRecordRequest()
                    .observe(this, true, actuator -> {
                        actuator.onSuccess(record -> {
                            shareInquiryViewModel.queryInquiryCount();
                            getActivity().finish();
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout here; the chat widgets are wired later in initView, after an
        // inquiry record has loaded.
        rootView = inflater.inflate(R.layout.fragment_chat_v2, container, false);
        // The IM connection listener is added here and removed in onDestroyView, matching the
        // lifetime of the view.
        GJImClientManager.Companion.getInstance().addEventListener(imEventListener);
        return rootView;
    }

    /**
     * Builds the chat UI from the loaded chatInfo, inquiryRecord and patientInfo, so it must run
     * only after a record has loaded, as it does from the success branch of initData.
     */
    private void initView() {

        chatLayout = rootView.findViewById(R.id.chat_layout);
        chatLayout.initDefault();

        // After the layout reports success, two delayed tasks run at 2000 ms: an unread-count
        // change event, and, on a first chat, a greeting.
        chatLayout.setOnIUIKitCallBack(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // 2秒后发出4129事件
                if (chatLayout != null) {
                    chatLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.post(EventConstant.IM_MESSAGE_UNREAD_CHANGED);
                        }
                    }, 2000);
                }

                // 第一次聊天自动发送固定消息
                if (chatLayout != null && isFirstChat) {
                    chatLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // %1$s takes the doctor's real name, so a realName of "张" yields
                            // "您好，我是张医师，很高兴为您服务~".
                            String text = String.format("您好，我是%1$s医师，很高兴为您服务~", UserManager.getInstance().getDoctorInfo().realName);
                            MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(text);
                            if (chatLayout != null) {
                                chatLayout.sendMessage(messageInfo, false);
                            }
                        }
                    }, 2000);
                }

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.log("module=" + module + " errCode=" + errCode + " errMsg=" + errMsg);
                LogUtils.logTag("IM_SDK", "module=" + module + " errCode=" + errCode + " errMsg=" + errMsg);
                // Error codes 6206, 6208 and 6026 share the account-expired handling, which sends
                // the user to login. Code 6014 re-logs into IM through reloadChatInfo. Every other
                // code is only logged.
                switch (errCode) {
                    case 6206:
                    case 6208:
                    case 6026: {
                        // 帐号过期
                        ToastUtil.toastLongMessage("你的账号已过期 请重新登录");
                        Router.getInstance().openLogin(null);
                        break;
                    }
                    case 6014: {
                        reloadChatInfo();
                        break;
                    }
                    default:
                        break;

                }
            }
        });

        XLogHelper.write("V2ChatFragment:loadChatMessages", "setChatInfo");
        // Passing chatInfo to the layout opens that conversation; the XLog lines around the call
        // mark when it starts and ends.
        chatLayout.setChatInfo(chatInfo);
        XLogHelper.write("V2ChatFragment:loadChatMessages", "setChatInfo end");
        titleBar = chatLayout.getTitleBar();

        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The right title button gets a listener only for one-to-one chats, and that listener
        // takes no action.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            titleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The pop-up menu is given the position minus one, not the raw adapter position.
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

                // Icon clicks do nothing; a null message simply returns early.
                if (messageInfo == null) {
                    return;
                }
            }
        });

        // loadCosLinks reads inquiryRecord, which is set before initView can run.
        loadCosLinks();
        // initView calls the bus handler directly with code ON_SERVER_STATUS_CHANGED, which loads the
        // prepared-services list through the same path as a posted event.
        onEventBus(new Event(EventConstant.ON_SERVER_STATUS_CHANGED));

        // The helper receives this fragment as its Host, through which it can reach the getters
        // and send methods.
        V2ChatLayoutHelper helper = new V2ChatLayoutHelper(getActivity(), this);
        helper.setupChatLayout(chatLayout);

        chatLayout.getInputLayout().getAddPrescriptionView().setVisibility(View.VISIBLE);

        // 有权限2时设置各开单入口
        if (UserManager.isUserType(2)) {
            chatLayout.getInputLayout().getAddPrescriptionView().setOnClickListener((view) -> {
                // The query string carries unionId, patientId and inquiryId. For example, wechat
                // id "w1", patient 5 and inquiry 9 give
                // "...?flag=0&unionId=w1&patientId=5&inquiryId=9".
                String url = ApiHosts.getMAiCenterUrl("/medicalSugApp?flag=0&unionId=" +
                        patientInfo.getWechatId() + "&patientId=" +
                        patientInfo.getPatientId() + "&inquiryId=" + inquiryId);
                Intent mIntent = new Intent(getActivity(), WebActivityV2.class);
                mIntent.putExtra("url", url);
                mIntent.putExtra("key_public_send_prescription", false);
                // FLAG_ACTIVITY_NEW_TASK starts the web page as its own task.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(mIntent);
                // inputLayout is assigned later in initView, but a click can only happen after
                // initView has finished, so the field is set by then.
                inputLayout.hideSoftInput();
            });
            // 检验单
            chatLayout.getInputLayout().findViewById(R.id.tvAddTestingPrescription).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), WebActivityV2.class);
                    // The suffix "JCD&patientId=" is appended directly to CHECK_ORDER_URL, so that
                    // config value must end in a way that accepts this text.
                    mIntent.putExtra("url", AppConfig.CHECK_ORDER_URL + "JCD&patientId=" + patientInfo.getPatientId());
                    mIntent.putExtra("useH5Title", true);
                    mIntent.putExtra("name", patientInfo.getPatientName());
                    mIntent.putExtra("gender", patientInfo.getGender());
                    mIntent.putExtra("age", patientInfo.getAge());
                    mIntent.putExtra("source", "1");
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(mIntent);
                }
            });
            // FWB单
            chatLayout.getInputLayout().findViewById(R.id.tvAddFWBPrescription).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), WebActivityV2.class);
                    // Same as the testing entry but with the "FWB" suffix, passing the same
                    // patient name, gender, age and source "1".
                    mIntent.putExtra("url", AppConfig.CHECK_ORDER_URL + "FWB&patientId=" + patientInfo.getPatientId());
                    mIntent.putExtra("useH5Title", true);
                    mIntent.putExtra("name", patientInfo.getPatientName());
                    mIntent.putExtra("gender", patientInfo.getGender());
                    mIntent.putExtra("age", patientInfo.getAge());
                    mIntent.putExtra("source", "1");
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(mIntent);
                }
            });
        }

        // 是否需要隐藏底部
        boolean isRecord = getArguments().getBoolean("CHAT_RECORD", false);
        // Viewing history (CHAT_RECORD true) hides the whole input area; otherwise it stays
        // visible.
        chatLayout.getInputLayout().findViewById(R.id.layout_input_area).setVisibility(isRecord ? View.GONE : View.VISIBLE);

        // 在聊天界面底部添加显示开处方按钮
        chatLayout.getInputLayout().findViewById(R.id.tvAddPrescription).setVisibility(View.VISIBLE);

        // Read after the IUIKit callback was registered; the callback reads the field only when it
        // fires, so the value is in place by then.
        isFirstChat = getArguments().getBoolean("CHAT_IS_FIRST", false);

        inputLayout = chatLayout.getInputLayout();
        LinearLayout smartInquiryLayout = inputLayout.getSmartInquiryLayout();
        // Tapping the smart-inquiry bar opens the stop-inquiry confirmation dialog.
        smartInquiryLayout.setOnClickListener(view -> {
            showStopInquiryDialog(inputLayout);
        });

        // Group member info updates the external title view only if setMemberNameView has provided
        // one.
        chatLayout.setLoadMemberInfoListener(info -> {
            if (memberNameView != null) {
                memberNameView.setText(info.getGroupName());
            }
        });

        /**
         * 自动发送推送出来的消息
         */
        if (autoSendPrescription) {
            // Registering this fragment as the send listener makes onSuccess run after the message
            // is sent, and onSuccess then posts the prescription template.
            chatLayout.setSendMessageListener(this);

            String prescriptionString = getArguments().getString("ShareData");
            Gson gson = new Gson();
            JsonObject data = gson.fromJson(prescriptionString, JsonObject.class);

            IMPrescriptionMessage imPrescriptionMessage = new IMPrescriptionMessage();

            imPrescriptionMessage.prescriptionId = "123";
            imPrescriptionMessage.businessDes = "这是您的处方建议";
            imPrescriptionMessage.businessType = "prescription";
            imPrescriptionMessage.patientId = "456";

            // The serialised message goes through sendCustomMessage, so it is actually sent 100 ms
            // later.
            sendCustomMessage(JsonUtils.toJson(imPrescriptionMessage));
        }

        /**
         * 自动发送自定义消息
         */
        if (autoSendTesting) {
            chatLayout.setSendMessageListener(this);

            String prescriptionString = getArguments().getString("ShareData");

            // The ShareData argument is sent unchanged as the custom-message payload.
            sendCustomMessage(prescriptionString);
        }


        // The view model is scoped to this fragment.
        testingViewModel = BizViewModel.of(this, TestingViewModel.class);

        // The testing result sets its button's visibility and then triggers the FWB query. The
        // chain runs queryTestingVisible, then the testing visibility, then queryFwbVisible, then
        // the FWB visibility.
        testingViewModel.getTestingVisible().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value counts as false, so the button is hidden.
                if (aBoolean != null && aBoolean) { // 按钮显示
                    chatLayout.getInputLayout().findViewById(R.id.tvAddTestingPrescription).setVisibility(View.VISIBLE);
                } else {
                    chatLayout.getInputLayout().findViewById(R.id.tvAddTestingPrescription).setVisibility(View.GONE);
                }
                testingViewModel.queryFwbVisible();
            }
        });

        testingViewModel.getFwbVisible().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                if (aBoolean != null && aBoolean) { // 按钮显示
                    chatLayout.getInputLayout().findViewById(R.id.tvAddFWBPrescription).setVisibility(View.VISIBLE);
                } else {
                    chatLayout.getInputLayout().findViewById(R.id.tvAddFWBPrescription).setVisibility(View.GONE);
                }

                // The layout is requested again after the FWB visibility changes so the input bar
                // measures itself anew.
                chatLayout.getInputLayout().requestLayout();
            }
        });
        testingViewModel.queryTestingVisible();

        // 监听消息接收
        chatLayout.getChatManager().setOnNewMessageRecv(v2TIMMessage -> DispatchAdvanceMessage.Companion.dispatch(v2TIMMessage));

        // The delegate is told last, once every listener and view model is wired.
        if (chatDelegate != null) {
            chatDelegate.onChatReady();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getArguments must be non-null here, because its values are read without a check.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The empty PatientInfo keeps the field non-null until the first record replaces it.
        patientInfo = new PatientInfo();
        // A missing inquiryId or patientAccountId falls back to 0.
        inquiryId = bundle.getLong("inquiryId", 0L);
        patientAccountId = bundle.getLong("patientAccountId", 0L);
        autoSendPrescription = bundle.getBoolean("key_public_send_prescription", false);
        autoSendTesting = bundle.getBoolean("key_public_send_testing", false);
        Log.d(TAG, "autoSendPrescription:" + autoSendPrescription);
        // initData starts the record query; the view is built only when that query succeeds.
        initData();
    }

    /**
     * Called from outside to supply the title view that the member-info listener updates.
     */
    public void setMemberNameView(TextView title) {
        memberNameView = title;
    }

    /**
     * Logs into IM again and, on success, reapplies chatInfo so the conversation reloads. This is
     * used for error code 6014.
     */
    private void reloadChatInfo() {
        UserManager.getInstance().imLogin(new OnSuccessListener() {
            @Override
            public void onSuccess() {
                // If initView has not run yet, the re-login succeeds but nothing is reloaded.
                if (chatLayout != null && chatInfo != null) {
                    chatLayout.setChatInfo(chatInfo);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatDelegate != null) {
            // Forwards resume to the delegate only when one has been set.
            chatDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops any voice message playing when the screen leaves the foreground; a failure is
            // only logged.
            AudioPlayer.getInstance().stopPlay();
        } catch (Exception e) {
            LogUtils.log("V2Chat", e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removing the listener added in onCreateView stops reconnect callbacks from touching a
        // destroyed view.
        GJImClientManager.Companion.getInstance().removeEventListener(imEventListener);

        if (chatLayout != null && chatLayout.getChatManager() != null) {
            // Clears the receive callback set in initView, so messages stop being dispatched
            // through this fragment.
            chatLayout.getChatManager().setOnNewMessageRecv(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatLayout != null) {
            // Leaves the chat only if initView built the layout, then unregisters from EventBus.
            chatLayout.exitChat();
        }
        EventBusHelper.unregister(this);
    }

    /**
     * As a sticky subscriber, this method also receives events posted before registration, and
     * initView calls it directly with ON_SERVER_STATUS_CHANGED.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {

        // Every event goes to the delegate before the switch handles its code.
        chatDelegate.onEvent(event);
        RecordItemBean recordItemBean;
        switch (event.getCode()) {
            case EventConstant.CHAT_EVALUATION_GENERATE:
                // 评估结果生成，智能问诊结束。
                LogPrinter.getInstance().println("评估结果生成，智能问诊结束。");
                if (inputLayout != null) {
                    // When the evaluation result is generated, this calls controlLayoutHide(false)
                    // on the input layout, if that layout exists.
                    inputLayout.controlLayoutHide(false);
                }

                break;
            case EventConstant.JS_IM_MESSAGE:
                // 收到JS发送的消息
                LogPrinter.getInstance().println("收到JS发送的Im消息" + event.getData());
                // Ignored until the layout and the view model exist, for example when a sticky
                // event arrives at registration.
                if (chatLayout == null || consultDescribeViewModel == null) {
                    break;
                }
                // Clearing the flag keeps onSuccess from sending a prescription template after
                // this JS message is sent.
                autoSendPrescription = false;
                sendCustomMessage(event.getData().toString());
                // Set before the re-query so that the next record load updates chatInfo and
                // inquiryRecord without rebuilding the view.
                skipInitView = true;

                consultDescribeViewModel.queryInquiryRecords(patientAccountId + "");
                break;
            case EventConstant.TO_REPLY_CONTINUE_DRUG:
                // The event data must be a PatientQuickConsultationMessageBean; its serverId is
                // passed to the routed page.
                final PatientQuickConsultationMessageBean itemData = (PatientQuickConsultationMessageBean) event.getData();
                Postcard postcard = Router.getInstance().buildPostcard("/work/renevalApplyDescribeActivity");
                postcard.withString("serverId", itemData.getServerId());
                postcard.navigation();
                break;

            case EventConstant.ON_SEND_TESTING_IM:
                // The data must be a RecordItemBean; a null value sends nothing.
                recordItemBean = (RecordItemBean) event.getData();
                if (recordItemBean != null) {
                    TestingMessageBean imBean = new TestingMessageBean();
                    imBean.setBusinessType("detection");
                    imBean.setTitle("检测单");
                    // The user id comes from the loaded patientInfo, while the name, gender and
                    // age come from the record item.
                    imBean.setUserId("" + patientInfo.getPatientUserId());
                    imBean.setPatientName(recordItemBean.getName());
                    imBean.setGender(recordItemBean.getSex());
                    imBean.setAge(recordItemBean.getAge());
                    imBean.setPrescriptionSubId(recordItemBean.getPrescriptionSubId());
                    imBean.setDetectionName(recordItemBean.getDetectionName());
                    imBean.setTargetValue(recordItemBean.getDetectionContent());
                    imBean.setCategoryType(recordItemBean.getCategoryType());
                    sendCustomMessage(JsonUtils.toJson(imBean));
                }
                break;

            case EventConstant.ON_SERVER_STATUS_CHANGED:
                // Reloads the prepared-services list into serviceList.
                loadPrepareServices();
                break;

            default:
                break;
        }

    }

    /**
     * 发送自定义消息
     */
    public void sendCustomMessage(String msg) {
        // The message is built at once, but the send is delayed, and chatLayout is dereferenced
        // without a check, so initView must have run.
        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(msg);
        // Sending is posted 100 ms later on the layout's handler.
        chatLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatLayout != null) {
                    chatLayout.sendMessage(messageInfo, false);
                }
            }
        }, 100);
    }

    public void sendMessageInfo(MessageInfo messageInfo) {
        // Same 100 ms delayed send as sendCustomMessage, but for a prebuilt MessageInfo.
        chatLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatLayout != null) {
                    chatLayout.sendMessage(messageInfo, false);
                }
            }
        }, 100);
    }

    private void showStopInquiryDialog(InputLayout inputLayout) {
        // A two-button confirmation dialog for stopping the smart inquiry, with its title shown.
        new SweetAlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("正在使用使用智能问诊自动询问患者病情，确定停止智能问诊吗？").setTitleHide(false)
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String text) {
                    }
                })
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String text) {
                    }
                })
                .show();
    }

    /**
     * The NetListener callbacks are no-ops; this fragment is passed as the listener to each
     * GCallback below.
     */
    @Override
    public void onNetStart(NetworkParam param) {

    }

    @Override
    public void onNetEnd(NetworkParam param) {

    }

    @Override
    public void onNetError(NetworkParam param) {

    }

    @Override
    public boolean isCancel() {
        // Never reports itself as cancelled to the network layer.
        return false;
    }

    /**
     * 发送处方消息模版给患者
     */
    private void sendPrescriptionTemplate() {
        // The template request is filled from patientInfo and the doctor's user name, with the
        // current time in the "yyyy/MM/dd HH:mm:ss" pattern.
        CreateTemplateMessageRequest createTemplateMessageRequest = new CreateTemplateMessageRequest();
        createTemplateMessageRequest.setTouser(patientInfo.getPatientUserId() + "");
        createTemplateMessageRequest.setName(patientInfo.getPatientName());
        createTemplateMessageRequest.setTouser(patientInfo.getSuffererOpenId());
        createTemplateMessageRequest.setUnionId(patientInfo.getWechatId());
        createTemplateMessageRequest.setDoctorName(UserManager.getInstance().getDoctorInfo().doctorUserName);
        createTemplateMessageRequest.setDate(DateUtils.formatNow("yyyy/MM/dd HH:mm:ss"));
        // The ShareData argument is parsed again to get the prescription id and status that were
        // sent in the chat.
        String prescriptionString = getArguments().getString("ShareData");

        JsonObject data = new Gson().fromJson(prescriptionString, JsonObject.class);
        final IMPrescriptionMessage message = JsonUtils.fromJsonObject(data, IMPrescriptionMessage.class);
        // The patient id is overwritten with the loaded patient's id before use.
        message.patientId = patientInfo.getPatientId() + "";

        createTemplateMessageRequest.setAdviceSheetId(message.prescriptionId);

        String json = JsonUtils.toJson(createTemplateMessageRequest);
        Log.d(TAG, "开处方:" + json);

        // The request is tagged with this fragment.
        PostRequest request = (PostRequest) ((PostRequest) HttpClient
                .post(ApiHosts.getMAiCenterUrl("api/noauth/aiadmin/aicenter/chatContent/createTemplateMessage"))
                .upJson(json))
                .tag(this);

        request.execute(new GCallback<CreateTemplateMessageResponse>(this, true) {
            @Override
            public void onGSuccess(GResponse<CreateTemplateMessageResponse> response) {
                // Only a successful business result chains into updateMedicationSuggest, using the
                // same prescription id and its receive status.
                if (response.data.isSuccess()) {
                    Log.d(TAG, "开处方:response" + response.data.getMessage());
                    updateMedicationSuggest(message.prescriptionId, message.adviceReceiveStatus);
                }
            }

            @Override
            protected void onGError(int code, String message) {

            }
        });
    }

    /**
     * Posts the suggestion id, the patient's base key, the unionId and the receive status.
     */
    private void updateMedicationSuggest(String id, String status) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("id", id);
        jsonBuilder.put("suffererBaseInfoKey", patientInfo.getBaseId());
        jsonBuilder.put("unionId", patientInfo.getWechatId());
        jsonBuilder.put("adviceReceiveStatus", status);
        Log.d(TAG, jsonBuilder.toString());
        PostRequest request = (PostRequest) ((PostRequest) HttpClient
                .post(ApiHosts.getMAiCenterUrl("api/noauth/aiadmin/aicenter/medicationSuggestService/modifyMedicationSuggest"))
                .upJson(jsonBuilder.toString()))
                .tag(this);
        request.execute(new GCallback<String>(this, true) {
            @Override
            public void onGSuccess(GResponse<String> response) {
                // The response body is only logged; errors are ignored.
                Log.d(TAG, response.data);
            }

            @Override
            protected void onGError(int code, String message) {

            }
        });
    }

    /**
     * 发送成功
     */
    @Override
    public void onSuccess() {
        // Runs after each successful send while this fragment is the send listener. Only the
        // auto-prescription case acts, and any exception is only printed.
        try {
            if (autoSendPrescription) {
                sendPrescriptionTemplate();
                // Clears both the argument and the field; arguments are kept when a fragment is
                // recreated, so clearing the argument stops a second template request.
                getArguments().putBoolean("key_public_send_prescription", false);
                autoSendPrescription = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until initView has run.
     */
    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /**
     * Both lists are changed in place, never reassigned, so the references returned by the getters
     * always see the latest contents.
     */
    private List<String> cosLinks = new ArrayList<>();
    private List<String> serviceList = new ArrayList<>();

    /**
     * Returns the live list filled by loadCosLinks.
     */
    public List<String> getLongCosLinks() {
        return cosLinks;
    }

    /**
     * Returns the live list filled by loadPrepareServices.
     */
    public List<String> getQuickPrescriptionServices() {
        return serviceList;
    }

    /**
     * Requests signed long links for this chat's scene. The sceneId joins the patient id and the
     * user id with "_", so patient 200 and user 7 give "200_7".
     */
    public void loadCosLinks() {
        JsonBuilder pare = new JsonBuilder();
        pare.put("sceneId", inquiryRecord.getPatientInfo().getPatientId() + "_" + UserManager.getInstance().getUserInfo().userId);
        pare.put("sceneType", "diagnosis");
        pare.put("privCosLinks", JsonUtils.toJsonArray(new ArrayList<>()));
        pare.put("preSignedValidityPeriod", 1440);

        PostRequest request = (PostRequest) ((PostRequest) HttpClient
                .post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/cosService/batchGenerateSignature"))
                .upJson(pare.toString()))
                .tag(BaseApp.getContext());
        request.execute(new GCallback<BizContainer<List<LongCosLinkBean>>>(this, true) {
            @Override
            public void onGSuccess(GResponse<BizContainer<List<LongCosLinkBean>>> res) {
                // A non-empty error string from checkError drops the result and keeps the current
                // links.
                String error = BizContainer.checkError(res);
                if (!TextUtils.isEmpty(error)) {
                    return;
                }
                // An empty list also keeps the previous links; otherwise they are replaced and the
                // adapter redraws.
                if (!res.data.data.isEmpty()) {
                    cosLinks.clear();
                    for (int i = 0; i < res.data.data.size(); i++) {
                        cosLinks.add(res.data.data.get(i).getLongCosLink());
                    }
                    chatLayout.getmAdapter().notifyDataSetChanged();
                }
            }

            @Override
            protected void onGError(int code, String errorMessage) {
                super.onGError(code, errorMessage);
            }
        });
    }

    public void loadPrepareServices() {
        JsonBuilder pare = new JsonBuilder();
        // The current user's id is sent as doctorId.
        pare.put("doctorId", UserManager.getInstance().getUserInfo().userId);
        PostRequest request = (PostRequest) ((PostRequest) HttpClient
                .post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/quickPrescription/queryToPrepareYourServices"))
                .upJson(pare.toString()))
                .tag(BaseApp.getContext());
        request.execute(new GCallback<BizContainer<List<String>>>(this, true) {
            @Override
            public void onGSuccess(GResponse<BizContainer<List<String>>> response) {
                String err = BizContainer.checkError(response);
                // On success, the list is replaced even by an empty result, then the adapter is
                // refreshed.
                if (TextUtils.isEmpty(err)) {
                    serviceList.clear();
                    serviceList.addAll(response.data.data);
                    chatLayout.getmAdapter().notifyDataSetChanged();
                    // Scrolling is posted so it runs after the refreshed list has been laid out.
                    chatLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            chatLayout.scrollToEnd();
                        }
                    });
                }
            }

            @Override
            protected void onGError(int code, String errorMessage) {
                super.onGError(code, errorMessage);
            }
        });
    }

    /**
     * Decides whether to finish or reject. If any data item has type 1 or 2, it finishes the
     * inquiry; otherwise it fetches the rejection reasons, which open the reject dialog in
     * initData.
     */
    public void finishInquiry() {

        // A null record or null data counts as an empty list, which leads to the rejection path.
        List<Data> datas = this.inquiryRecord != null ? this.inquiryRecord.getData() : null;

        if (datas == null) {
            datas = new ArrayList<>();
        }

        boolean isInInquiry = false;

        // The loop stops at the first match. Types [3, 2] give false and then true; types [3, 4]
        // end false.
        for (Data data : datas) {
            isInInquiry = (data.getDataType() == 1 || data.getDataType() == 2);
            if (isInInquiry) {
                break;
            }
        }

        LogUploadKt.logPostInfo("医生进入聊天室:结束问诊" + inquiryId + "是否开方？" + isInInquiry);
        if (!isInInquiry) {
            // This starts the dictionary request that initData observes.
            consultDescribeViewModel.queryDictionaryByType("29");
        } else {
            // 视频问诊
            if (inquiryRecord.isVideoInquiry()) {
                // For a video inquiry, ON_VIDEO_FINISH is posted before the finish request.
                EventBusHelper.post(EventConstant.ON_VIDEO_FINISH);
            }

            consultDescribeViewModel.finishInquiry(inquiryId + "");
            LogUploadKt.logPostInfo("医生进入聊天室:finishInquiry" + inquiryId);
        }
    }

    public V2ChatLayout getChatLayout() {
        return chatLayout;
    }

    public long getInquiryId() {
        return inquiryId;
    }

    public long getPatientAccountId() {
        return patientAccountId;
    }

    public String getRoomId() {
        // Returns null when the record has no room info; inquiryRecord itself must already be
        // loaded.
        return inquiryRecord.getRoomInfo() == null ? null : inquiryRecord.getRoomInfo().getRoomId();
    }

    /**
     * On IM reconnect, it reopens the conversation, but only when the view is built and the
     * inquiry is still in progress.
     */
    private IMEventListener imEventListener = new IMEventListener() {

        @Override
        public void onConnected() {
            super.onConnected();

            LogUploadKt.logPostInfo("医生进入聊天室:IM重连");
            if (chatLayout != null && chatInfo != null) {
                if (inquiryRecord.isInquirying()) {
                    // The 300 ms delay runs the reload later; it is skipped if the fragment has
                    // lost its activity or is no longer added.
                    chatLayout.postDelayed(() -> {
                        if (getActivity() == null) {
                            return;
                        }
                        if (isAdded()) {
                            chatLayout.setChatInfo(chatInfo);
                        }
                    }, 300);
                }
            }
        }

        @Override
        public void onConnectFailed() {
            super.onConnectFailed();
        }
    };

    /**
     * Returns null before the first record loads.
     */
    public InquiryRecord getInquiryRecord() {
        return inquiryRecord;
    }

    /**
     * 交给代理处理卡片
     *
     * @param type
     * @param apply
     */
    public void applyCard(IMCardType type, Bundle apply) {
        ((ChatDelegateImpl) this.chatDelegate).applyCard(type, apply);
    }
}
