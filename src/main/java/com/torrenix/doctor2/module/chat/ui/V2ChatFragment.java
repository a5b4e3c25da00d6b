/*
 * Hosts the doctor's IM chat screen for one inquiry room, and sends prescriptions, detection
 * records and cards into it. onViewCreated reads the fragment arguments and asks
 * ConsultDescribeViewModel for the inquiry record. When that record arrives, the first time only,
 * it binds the delegate presenter through DebugUtils.bindDelegate and calls presenter.onCreate.
 * initView reads both inquiryRecord and chatInfo, so setChatInfo and the inquiry load must both
 * come before it. Bus events reach the presenter first and then the local switch, and all outgoing
 * messages go through the presenter cast to ChatDelegateImpl. Teardown undoes the setup:
 * onDestroyView detaches the IM listener and the new-message hook, and onDestroy exits the chat.
 */
package com.torrenix.doctor2.module.chat.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonObjectBuilder;
import json.JsonUtils;

import com.torrenix.annotation.GJDelegate;
import com.torrenix.basics.base.BaseView;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.LongCosLinkBean;
import com.torrenix.doctor.module.chat.bean.PatientQuickConsultationMessageBean;
import com.torrenix.doctor.net.api.exception.ApiException;
import com.torrenix.doctor.net.api.result.ActivityActuator;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.chat.delegate.V2ChatFragmentDelegate;
import com.torrenix.doctor2.module.chat.delegate.commuity.CommunityV2ChatDelegate;
import com.torrenix.doctor2.module.testing.bean.RecordItemBean;
import com.torrenix.doctor.module.chat.bean.TestingMessageBean;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.doctor2.module.work.im.IMPrescriptionMessage;
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel;
import com.torrenix.doctor2.module.work.ui.conversation.model.Data;
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord;
import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo;
import com.torrenix.doctor2.module.work.ui.conversation.model.Tags;
import com.torrenix.doctor2.module.work.ui.helper.V2ChatLayoutHelper;
import com.torrenix.doctor2.module.work.ui.view.V2ChatLayout;
import com.torrenix.doctor2.utils.ext.LogUploadKt;
import com.torrenix.im.DispatchAdvanceMessage;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.library.utils.log.XLogHelper;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import com.torrenix.ludekang.patient.delegate.LutekangV2ChatDelegate;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.SPUtils;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.gjimmanage.GJImClientManager;
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMEventListener;
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IPermissionRequest;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.permission.PermissionCallback;
import com.torrenix.permission.PermissionHelper;

import app.bootstrap.CrashReporter;

import debug.DebugUtils;

import com.torrenix.employ.helper.delegate.impl.ActivityDelegate;
import com.torrenix.employ.helper.delegate.impl.ChatDelegateImpl;

import http.HttpClient;

import io.agora.base.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.AppLogger;
import app.common.EventPoster;
import app.common.ToastUtils;

@GJDelegate(
        community = CommunityV2ChatDelegate.class,
        employ = V2ChatFragmentDelegate.class,
        lutekang = LutekangV2ChatDelegate.class
)
public class V2ChatFragment extends BaseFragment implements BaseView, NetListener, V2ChatLayoutHelper.Host {
    /**
     * Patient account id from the arguments, or from patientUserId when a doctorId argument is
     * present; it is sent as a string to queryInquiryWithRoom, so an absent value goes out as "0".
     */
    private long patientAccountId;
    private V2ChatLayout chatLayout;
    private InputLayout inputLayout;
    /**
     * Read from the CHAT_IS_FIRST argument in initView and not read anywhere else in this class.
     */
    private boolean isFirstChat;
    private TitleBarLayout titleBarLayout;
    private TextView groupNameView;
    public PatientInfo patientInfo;
    private KProgressHUD progressHud;
    /**
     * Zero means no inquiry id was given; in that case the room lookup sends an empty id, and
     * onResume skips its reload.
     */
    public long inquiryId = 0l;
    public String roomId = "";
    public String appId = "";
    public String source = "";
    public boolean isToPrescrip = false;
    /**
     * Set to false here and not changed anywhere in this class.
     */
    public boolean extraFlag = false;
    /**
     * True only when a doctorId argument was passed; it opens the room as a read-only history
     * view, with local room mode set and the input bar hidden.
     */
    public boolean fromDoctor = false;
    /**
     * Set from the arguments, then replaced by the stored preference on every onResume, and
     * cleared when a JS_IM_MESSAGE event is handled.
     */
    public boolean needPrescriptionSend;
    public boolean needTestingSend;
    private ConsultDescribeViewModel consultViewModel;
    /**
     * Stays null until onInquiryLoaded or onPrescriptionResult binds it; event handling and
     * lifecycle hooks check for null, but the send methods cast it to ChatDelegateImpl without a
     * check.
     */
    public ActivityDelegate presenter;
    private long patientId;
    /**
     * Assigned when each inquiry load succeeds; initView, applyInquiryTags and the reconnect
     * listener read it without a null check.
     */
    public InquiryRecord inquiryRecord;
    private View rootView;
    private ChatInfo chatInfo;
    public static final String TAG = V2ChatFragment.class.getSimpleName();

    //IM重连监听
    private IMEventListener imEventListener = new IMEventListener() {
        @Override
        public void onConnected() {
            super.onConnected();
            LogUploadKt.logPostInfo("医生进入聊天室:IM重连");
            if (chatLayout == null || chatInfo == null) {
                return;
            }
            // The chat info is set again only while the inquiry is still in progress; a reconnect
            // during a finished inquiry leaves the layout as it is.
            if (!inquiryRecord.isInquirying()) {
                return;
            }

            //im重连后，问诊进行中则重新设置聊天信息
            chatLayout.postDelayed(() -> applyChatInfo(), 300);

        }

        @Override
        public void onConnectFailed() {
            super.onConnectFailed();
        }

        private void applyChatInfo() {
            // The delayed runnable may fire after the fragment has been detached, so the layout is
            // only touched while an activity exists and the fragment is added.
            if (getActivity() != null && isAdded()) {
                chatLayout.setChatInfo(chatInfo);
                chatLayout.isHistory = fromDoctor;
            }
        }
    };

    /**
     * Called by the chat layout's member-info listener; it does nothing until setGroupNameView has
     * supplied a view.
     */
    private void updateGroupName(GroupInfo groupInfo) {
        if (groupNameView == null) {
            return;
        }

        groupNameView.setText(groupInfo.getGroupName());
    }


    /**
     * Copies tcmEffGray from the record's extra block up to the record itself, so readers of the
     * record need not look into extra. Reloads triggered by onResume pass through here too, but
     * once a presenter exists they only swap the record.
     */
    private Unit onInquiryLoaded(InquiryRecord result) {
        this.inquiryRecord = result;
        if(result.getExtra()!=null) {
            if (result.getExtra().getTcmEffGray() != null) {
                this.inquiryRecord.setTcmEffGray(result.getExtra().getTcmEffGray());
            }
        }
        if (presenter == null) {
            // bindDelegate must assign presenter, because onCreate is called on it on the next
            // line.
            DebugUtils.bindDelegate(this);
            presenter.onCreate();
        }
        return Unit.INSTANCE;
    }

    /**
     * Observer for the inquiry request. A success goes to onInquiryLoaded, and an ApiException
     * only shows its message, so no presenter is bound when the load fails.
     */
    private Unit handleInquiryResult(ActivityActuator result) {
        result.onSuccess((Function1<InquiryRecord, Unit>) record -> {
            return onInquiryLoaded(record);
        });
        result.onException((Function1<ApiException, Unit>) apiException -> {
            showToast(apiException.getMessage());
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }

    /**
     * A successful service-card send also binds the presenter when none exists yet; the returned
     * data itself is ignored.
     */
    private Unit onPrescriptionResult(Object record) {
        if (presenter == null) {
            DebugUtils.bindDelegate(this);
            presenter.onCreate();
        }
        return Unit.INSTANCE;
    }

    private Unit handlePrescriptionResult(ActivityActuator result) {
        result.onSuccess(data ->
                onPrescriptionResult(data)
        );
        result.onException((Function1<ApiException, Unit>) apiException -> {
            showToast(apiException.getMessage());
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 加载视图布局
        rootView = inflater.inflate(R.layout.fragment_chat_v2, container, false);
        // The listener is registered here rather than in onViewCreated, so it is in place before
        // any argument parsing or network request.
        GJImClientManager.Companion.getInstance().addEventListener(imEventListener);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // Bundle.
        Bundle arguments = getArguments();
        patientInfo = new PatientInfo();
        inquiryId = arguments.getLong("inquiryId", 0L);
        roomId = arguments.getString("roomId", "");
        appId = arguments.getString("appId", "YOUR_APP_ID");
        source = arguments.getString("source", "");
        isToPrescrip = arguments.getBoolean("isToPrescrip", false);
        patientAccountId = arguments.getLong("patientAccountId", 0L);
        needPrescriptionSend = arguments.getBoolean("key_public_send_prescription", false);
        needTestingSend = arguments.getBoolean("key_public_send_testing", false);
        // When a Patient bean is passed, it replaces the empty PatientInfo and supplies patientId;
        // otherwise patientId stays 0 unless a doctorId argument supplies it.
        PatientBean.DataBean patient = (PatientBean.DataBean) arguments.getSerializable("Patient");
        String inquiryIdText = String.valueOf(inquiryId);
        arguments.getString("roomId");
        String patientUserIdArg = arguments.getString("patientUserId");
        String patientIdArg = arguments.getString("patientId");
        String doctorIdArg = arguments.getString("doctorId");
        if (patient != null) {
            patientInfo = patient.toPatientInfo();
            patientId = patientInfo.getPatientId();
        }
        // 传入 doctorId 时由参数拼出房间号
        if (doctorIdArg != null) {
            patientId = Long.parseLong(patientIdArg);
            inquiryId = Long.parseLong(inquiryIdText);
            roomId = "P" + patientIdArg + "D" + doctorIdArg;
            patientAccountId = Long.parseLong(patientUserIdArg);
            fromDoctor = true;
        }
        consultViewModel = BizViewModel.of(this, ConsultDescribeViewModel.class);
        if (fromDoctor) {
            consultViewModel.setLocalRoomMode(true);
        }
        // With no inquiry id the lookup relies on room, app, account and patient ids; for example,
        // patientAccountId 0 and patientId 0 are sent as "0" and "0".
        if (inquiryId == 0L) {
            consultViewModel.queryInquiryWithRoom("", appId, roomId, patientAccountId + "", patientId + "");
        } else {
            consultViewModel.queryInquiryWithRoom(inquiryId + "", appId, roomId, patientAccountId + "", patientId + "");
        }
        // Every later success of this request, including reloads from onResume, passes through
        // handleInquiryResult.
        consultViewModel.getInquiryRecordRequest().observe(this, true, actuator -> handleInquiryResult(actuator));
    }

    /**
     * Needs rootView from onCreateView, chatInfo from setChatInfo and a loaded inquiryRecord,
     * since all three are dereferenced without checks.
     */
    public void initView() {

        chatLayout = rootView.findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        chatLayout.setOnIUIKitCallBack(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (chatLayout != null) {
                    chatLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a successful IM callback, code IM_MESSAGE_UNREAD_CHANGED is posted 2 seconds later.
                            // The post is only scheduled while chatLayout exists.
                            EventPoster.postCode(EventConstant.IM_MESSAGE_UNREAD_CHANGED);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The same text is logged twice: once at debug level and once as an error under
                // the IM_SDK tag.
                AppLogger.debug("module=" + module
                        + " errCode=" + errCode
                        + " errMsg=" + errMsg);
                AppLogger.error("IM_SDK", "module=" + module
                        + " errCode=" + errCode
                        + " errMsg=" + errMsg);
                switch (errCode) {
                    // Error 6014 logs in to IM again and then reapplies the chat info; see
                    // refreshChatInfo.
                    case 6014:
                        refreshChatInfo();
                        break;
                    case 6026:
                    // These three codes tell the user that the account has expired and open the
                    // login screen; any other code is only logged.
                    case 6206:
                    case 6208:
                        ToastUtil.toastLongMessage("你的账号已过期 请重新登录");
                        Router.getInstance()
                                .openLogin(null);
                        break;
                    default:
                }
            }
        });


        XLogHelper.error("V2ChatFragment:loadChatMessages", "setChatInfo");
        // isHistory is set before setChatInfo, so the layout already knows whether it is in
        // read-only history mode when it loads the conversation.
        chatLayout.isHistory = fromDoctor;
        chatLayout.setChatInfo(chatInfo);
        XLogHelper.error("V2ChatFragment:loadChatMessages", "setChatInfo end");
        titleBarLayout = chatLayout.getTitleBar();
        // The title bar's back button finishes the whole hosting activity, not just this fragment.
        titleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (chatInfo.getType() == 1) {
            titleBarLayout.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

            }
        });

        // Fetches signed COS links in the background; its callback refreshes the adapter through
        // chatLayout, which was assigned above.
        loadLongCosLinks();
        // onEventBus calls presenter.handleEvent first, so this direct call relies on the
        // presenter already being bound. Code ON_SERVER_STATUS_CHANGED loads the quick prescription services.
        onEventBus(new Event<>(EventConstant.ON_SERVER_STATUS_CHANGED));
        // The helper is given this fragment as its V2ChatLayoutHelper.Host, so it can call back
        // into the public getters and send methods.
        new V2ChatLayoutHelper(getActivity(), this).setupChatLayout(chatLayout);
        chatLayout.getInputLayout().getAddPrescriptionView().setVisibility(View.VISIBLE);
        isFirstChat = getArguments().getBoolean("CHAT_IS_FIRST", false);
        inputLayout = chatLayout.getInputLayout();
        // A manual_consultation tag with value "1", or an INTELLIGENT_QUESTION tag whose JSON
        // value has type 2, passes the inquiry id to the input bar. For example, tagValue
        // {"type":2} matches. A null tagValue becomes "", for which Gson returns null, so that tag
        // is skipped.
        if (inquiryRecord.getTags() != null) {
            for (int i = 0; i < inquiryRecord.getTags().size(); i++) {
                Tags tag = (Tags) inquiryRecord.getTags().get(i);
                if (tag.getTagKey().equals("manual_consultation") && tag.getTagValue().equals("1")) {
                    inputLayout.setInquiryId(String.valueOf(inquiryId));
                }

                if (tag.getTagKey().equals("INTELLIGENT_QUESTION")) {
                    String tagValue = tag.getTagValue() != null ? tag.getTagValue()
                                    : "";
                    final Tags.TagValue value = new Gson().fromJson(tagValue, Tags.TagValue.class);
                    if (value != null && value.getType() == 2) {
                        inputLayout.setInquiryId(String.valueOf(inquiryId));
                    }
                }
            }
        }
        // History mode hides the input bar, so the doctor cannot send from this view.
        if (fromDoctor) {
            inputLayout.setVisibility(View.GONE);
        }
        // 设置监听者
        chatLayout.setLoadMemberInfoListener((groupInfo) -> {
            updateGroupName(groupInfo);
        });

        // Every newly received message goes to DispatchAdvanceMessage.dispatch; the hook is reset
        // to null in onDestroyView.
        chatLayout.getChatManager().setOnNewMessageRecv(DispatchAdvanceMessage.Companion::dispatch);

        getInputLayout().setOnPermissionListener(new IPermissionRequest() {
            @Override
            public boolean onPermissionRequest(@NonNull String... permissions) {
                final List<String> permissionList = Arrays.asList(permissions);
                // Later checks overwrite earlier ones, so a request for both camera and audio ends
                // up with code 10014. A request with none of these three permissions keeps code 0.
                int requestCode = 0;
                if (permissionList.contains(Manifest.permission.CAMERA)) {
                    requestCode = 10011;
                }
                if (permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestCode = 10012;
                }
                if (permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
                    requestCode = 10014;
                }
                boolean hasPermission = PermissionHelper.hasPermission(requireContext(), permissions);
                // A stored flag, keyed by the code as text (for example "10011"), must also be
                // true; holding the system permission alone is not enough to return true at once.
                boolean grantedBefore = Boolean.TRUE.equals(PreferenceManager.get(requestCode + "", Boolean.FALSE));
                if (hasPermission && grantedBefore) {
                    return true;
                }
                Integer finalRequestCode = requestCode;
                // The prompt callback starts the action that matches the code: capture, voice
                // input or photo sending. Code 0 matches none of them, so a grant then starts
                // nothing.
                com.torrenix.doctor2.permission.PermissionHelper.INSTANCE.checkAndPrompt(requireActivity(), requestCode, new PermissionCallback() {
                    @Override
                    public void hasPermission(@NonNull List<String> granted, boolean isAllGranted) {
                        if (finalRequestCode.equals(10011)) {
                            getInputLayout().startCapture();
                        }
                        if (finalRequestCode.equals(10014)) {
                            getInputLayout().switchInputVoice();
                        }
                        if (finalRequestCode.equals(10012)) {
                            getInputLayout().startSendPhoto();
                        }
                    }

                    @Override
                    public void noPermission(@NonNull List<String> denied, boolean quick) {
                        if (quick) {
                            showToast("被永久拒绝授权，请手动授予权限");
                            PermissionHelper.openSettings(getContext());
                        } else {
                            showToast("权限已被拒绝");
                        }
                    }
                }, true, permissions);
                // When this returns false, the input bar should not continue by itself; the action
                // starts only from the hasPermission callback above.
                return grantedBefore;
            }
        });

        // The presenter is told about the view only after the layout, input bar and listeners are
        // all in place.
        if (presenter != null) {
            presenter.onViewInit();
        }
    }

    /**
     * Uses the same tag rules as initView but calls setSendInquiry. It needs inputLayout, so it
     * must run after initView.
     */
    public void applyInquiryTags() {
        if (inquiryRecord.getTags() != null) {
            for (int i = 0; i < inquiryRecord.getTags().size(); i++) {
                Tags tag = (Tags) inquiryRecord.getTags().get(i);
                if (tag.getTagKey().equals("manual_consultation") && tag.getTagValue().equals("1")) {
                    inputLayout.setSendInquiry(String.valueOf(inquiryId));
                }

                if (tag.getTagKey().equals("INTELLIGENT_QUESTION")) {
                    String tagValue = tag.getTagValue() != null ? tag.getTagValue()
                                    : "";
                    final Tags.TagValue value = new Gson().fromJson(tagValue, Tags.TagValue.class);
                    if (value != null && value.getType() == 2) {
                        inputLayout.setSendInquiry(String.valueOf(inquiryId));
                    }
                }
            }
        }
    }

    /**
     * Logs in to IM again and then reapplies the chat info, but only if the layout and chat info
     * still exist when the login finishes.
     */
    private void refreshChatInfo() {
        UserManager.getInstance().imLogin(new OnSuccessListener() {
            @Override
            public void onSuccess() {
                if (chatLayout == null || chatInfo == null) {
                    return;
                }
                chatLayout.setChatInfo(chatInfo);
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventPoster.postSticky(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
        GJImClientManager.Companion.getInstance().removeEventListener(imEventListener);
        if (chatLayout != null && chatLayout.getChatManager() != null) {
            chatLayout.getChatManager().setOnNewMessageRecv(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // exitChat runs in onDestroy rather than onDestroyView, so the layout only leaves the chat
        // when the fragment itself is destroyed.
        if (chatLayout != null) {
            chatLayout.exitChat();
        }
        EventPoster.postObject(this);
    }


    /**
     * Closes the inquiry on this device without calling finishInquiry: the current record is
     * handed to the add-record request's defaultSuccess.
     */
    public void onPrescriptionFinishLocally() {
        if (inquiryRecord == null) {
            LogUploadKt.logPostInfo("医生进入聊天室:onPrescriptionFinishLocally 跳过，mInquiryItemInfo 为空 inquiryId=" + inquiryId);
            return;
        }
        // Video inquiries also post code ON_VIDEO_FINISH, as in finishInquiry.
        if (inquiryRecord.isVideoInquiry()) {
            EventPoster.postCode(EventConstant.ON_VIDEO_FINISH);
        }

        consultViewModel.getAddRecordRequest().defaultSuccess(inquiryRecord);
        LogUploadKt.logPostInfo("医生进入聊天室:onPrescriptionFinishLocally inquiryId=" + inquiryId);

    }


    /**
     * Gson maps the JSON into a raw Map, so JSON numbers come back as Double; an empty string
     * gives null.
     */
    public static Map<String, Object> parseJsonToMap(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Map.class);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBus(Event Event) {
        // The presenter sees every event before the local switch, including the one that initView
        // dispatches directly.
        if (presenter != null) {
            presenter.handleEvent(Event);
        }
        switch (Event.getCode()) {
            case EventConstant.CHAT_EVALUATION_GENERATE:
                Logger.info("评估结果生成，智能问诊结束。");
                if (inputLayout != null) {
                    inputLayout.controlLayoutHide(false);
                }
                break;
            case EventConstant.JS_IM_MESSAGE:
                Logger.info("收到JS发送的Im消息" + Event.getData());
                // The prescription-send flag is cleared before the JS payload is sent, so the
                // payload is sent as its JSON text through sendCustomJson.
                needPrescriptionSend = false;
                sendCustomJson(Event.getData().toString());
                break;
            case EventConstant.ON_SEND_TESTING_IM:
                sendDetectionRecord((RecordItemBean) Event.getData());
                break;
            case EventConstant.ON_SERVER_STATUS_CHANGED:
                //获取快捷开方已开通服务
                loadQuickPrescriptionServices();
                break;
            case EventConstant.TO_REPLY_CONTINUE_DRUG:
                // The event data must be a PatientQuickConsultationMessageBean; its serverId is
                // passed to the renewal-apply screen.
                PatientQuickConsultationMessageBean messageBean = (PatientQuickConsultationMessageBean) Event.getData();
                Router.getInstance().buildPostcard("/work/renevalApplyDescribeActivity")
                        .withString("serverId", messageBean.getServerId())
                        .navigation();
                break;
            default:
                break;
        }
    }


    /**
     * The presenter must be a ChatDelegateImpl here; the room, app, history flag and inquiry id
     * are added from this fragment's fields.
     */
    public void sendInquiryMessage(String s, IUIKitCallBack<List<IMMessageRoot>> sendMessageCallBack) {
        ((ChatDelegateImpl) presenter).sendInquiryMessage(s, appId, roomId, fromDoctor, String.valueOf(inquiryId), sendMessageCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A failure to stop playback is reported and swallowed, so onPause always finishes.
        try {
            // 停止本次播报
            AudioPlayer.getInstance().stopPlay();
        } catch (Exception e) {
            CrashReporter.reportErrorWithCause("V2Chat", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.onResume();
        }
        // The stored flag replaces the argument value on every resume. When it is set, the inquiry
        // is reloaded once (if an id exists) and the flag is reset to false, so the next resume
        // does not reload again.
        needPrescriptionSend = SPUtils.getInstance().getBoolean("key_public_send_prescription");

        if (needPrescriptionSend) {
            if (inquiryId > 0) {
                consultViewModel.queryInquiryWithRoom(inquiryId + "", appId, roomId, patientAccountId + "", patientId + "");
            }
            SPUtils.getInstance().put("key_public_send_prescription", false);
        }
    }

    /**
     * Must be called before initView runs, since initView passes chatInfo to the layout and reads
     * its type.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {

    }

    @Override
    public void onNetError(NetworkParam networkParam) {

    }

    @Override
    public void onNetStart(NetworkParam networkParam) {

    }

    /**
     * Expects a JSON object string; businessType is compared through toString, so a non-string
     * value is compared by its text form.
     */
    public void sendCustomJson(String data) {
        Map<String, Object> mapData = parseJsonToMap(data);
        boolean value = mapData.containsKey("businessType");
        // With businessType "prescription" the message goes out as a service card. Any other
        // businessType (a detection record, say), and JSON without businessType, is sent as a
        // plain custom message.
        if (value) {
            String businessType = mapData.get("businessType").toString();
            if (businessType.equals("prescription")) {
                Gson gson = new Gson();
                // The whole payload is parsed again into IMPrescriptionMessage; only
                // prescriptionId is used afterwards.
                IMPrescriptionMessage message = gson.fromJson(data, IMPrescriptionMessage.class);
                handlePrescriptionMessage(message);
            } else {
                sendMessageInfo(MessageInfoUtil.buildCustomMessage(data));
            }
        } else {
            MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(data);
            sendMessageInfo(messageInfo);
        }
    }

    /**
     * 发送处方
     */
    public void handlePrescriptionMessage(IMPrescriptionMessage message) {
        // prescriptionId fills three of the four arguments, and the inquiry id fills the remaining
        // one. The result goes to handlePrescriptionResult, which binds the presenter if needed.
        consultViewModel.sendServiceCard(message.prescriptionId,message.prescriptionId,
                String.valueOf(inquiryId),
                message.prescriptionId).observe(this, false,view ->  this.handlePrescriptionResult(view));
    }
    /**
     * Like the other send methods, this relies on the presenter being a bound ChatDelegateImpl.
     */
    public void sendMessageInfo(MessageInfo messageInfo) {
        ((ChatDelegateImpl) presenter).sendMessage(
                messageInfo);
    }

    public String getRoomId() {
        return roomId;
    }


    @Override
    public void showLoading(String msg) {
        if (progressHud == null) {
            progressHud = KProgressHUD.create(getContext());
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud.setLabel(TextUtils.isEmpty(msg) ? null : msg);
        progressHud.show();
    }

    @Override
    public void hideLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    @Override
    public void showToast(String hint) {
        ToastUtils.showToast(requireContext(), hint);
    }

    public V2ChatLayout getChatLayout() {
        return chatLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    public InquiryRecord getInquiryRecord() {
        return inquiryRecord;
    }

    public long getInquiryId() {
        return inquiryId;
    }

    public void finishInquiry(Boolean force) {
        // A missing record or data list counts as no data. The loop stops at the first entry of
        // type 1 or 2; for example, types [3, 2] stop at the second entry with the state true.
        List<Data> data = inquiryRecord != null ? inquiryRecord.getData() : null;
        if (data == null) {
            data = new ArrayList<>();
        }
        boolean prescriptionState = false;
        for (Data t : data) {
            prescriptionState = false;
            if (t.getDataType() == 1 || t.getDataType() == 2) {
                prescriptionState = true;
            }
            if (prescriptionState) {
                break;
            }
        }

        LogUploadKt.logPostInfo("医生进入聊天室:结束问诊" + inquiryId + "是否开方？" + prescriptionState);
        // Without such an entry and without force, only dictionary type "29" is queried and the
        // inquiry stays open. Otherwise video inquiries post ON_VIDEO_FINISH, and then the finish
        // request is sent.
        if (!prescriptionState && !force) {
            consultViewModel.queryDictionaryByType("29");
        } else {
            if (inquiryRecord != null && inquiryRecord.isVideoInquiry()) {
                EventPoster.postCode(EventConstant.ON_VIDEO_FINISH);
            }
            consultViewModel.finishInquiry(inquiryId + "");
            LogUploadKt.logPostInfo("医生进入聊天室:finishInquiry" + inquiryId);
        }
    }

    /**
     * Filled by loadLongCosLinks and read by the chat layout through getLongCosLinks; the getter
     * returns the list itself, not a copy.
     */
    private List<String> longCosLinks = new ArrayList<>();

    public List<String> getLongCosLinks() {
        return longCosLinks;
    }

    /**
     * 批量获取 COS 长链接
     */
    public void loadLongCosLinks() {
        // The request always sends an empty privCosLinks list.
        List<String> links = new ArrayList<>();

        JsonObjectBuilder requstParams = new JsonObjectBuilder();
        // The sceneId joins the patient id and the doctor's user id with an underscore; for
        // example, 12 and 34 give "12_34". preSignedValidityPeriod is 60 * 24 = 1440.
        requstParams.addString("sceneId", patientInfo.getPatientId() + "_" + UserManager.getInstance().getUser().userId);
        requstParams.addString("sceneType", "diagnosis");
        requstParams.addArray("privCosLinks", JsonUtils.toJsonArray(links));
        requstParams.addNumber("preSignedValidityPeriod", 60 * 24);

        PostRequest request = (PostRequest) HttpClient.post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/cosService/batchGenerateSignature")).upJson(requstParams.toString());
        ((PostRequest) request.tag(BaseApp.getContext())).execute(new GCallback<BizContainer<List<LongCosLinkBean>>>(this, true) {


            @Override
            protected void onGError(int i, String s) {
                super.onGError(i, s);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<List<LongCosLinkBean>>> response) {
                // A business error from checkError returns silently and leaves the old links in
                // place.
                final String errMsg = BizContainer.checkError(response);
                if (!TextUtils.isEmpty(errMsg)) {
                    return;
                }
                // An empty result keeps the previous links. A non-empty one replaces them all in
                // response order and redraws the message list, which needs chatLayout to exist by
                // then.
                if (!response.data.data.isEmpty()) {
                    longCosLinks.clear();
                    for (int i = 0; i < response.data.data.size(); i++) {
                        longCosLinks.add(response.data.data.get(i).getLongCosLink());
                    }
                    // 通知适配器更新
                    chatLayout.getmAdapter().notifyDataSetChanged();

                }

            }
        });
    }


    public void setGroupNameView(TextView groupNameView) {
        this.groupNameView = groupNameView;
    }


    public long getPatientAccountId() {
        return this.patientAccountId;
    }

    /**
     * A null record is ignored. The card is tagged businessType "detection", so sendCustomJson
     * sends it as a plain custom message, not a service card.
     */
    public void sendDetectionRecord(RecordItemBean recordItemBean) {
        if (recordItemBean == null) return;
        TestingMessageBean detectionBean = new TestingMessageBean();
        detectionBean.setBusinessType("detection");
        detectionBean.setTitle("检测单");
        // The user id comes from patientInfo, while name, gender and age come from the record
        // being sent.
        detectionBean.setUserId(patientInfo.getPatientUserId() + "");
        detectionBean.setPatientName(recordItemBean.getName());
        detectionBean.setGender(recordItemBean.getSex());
        detectionBean.setAge(recordItemBean.getAge());
        detectionBean.setPrescriptionSubId(recordItemBean.getPrescriptionSubId());
        detectionBean.setDetectionName(recordItemBean.getDetectionName());
        detectionBean.setTargetValue(recordItemBean.getDetectionContent());
        detectionBean.setCategoryType(recordItemBean.getCategoryType());
        sendCustomJson(JsonUtils.toJsonString(detectionBean));
    }

    /**
     * Replaced as a whole by each successful loadQuickPrescriptionServices call, and read through
     * getQuickPrescriptionServices.
     */
    private ArrayList<String> quickPrescriptionServices = new ArrayList<>();

    public List<String> getQuickPrescriptionServices() {
        return quickPrescriptionServices;
    }

    /**
     * Runs whenever an ON_SERVER_STATUS_CHANGED event arrives, including the one that initView
     * dispatches.
     */
    public void loadQuickPrescriptionServices() {
        JsonObjectBuilder requstParams = new JsonObjectBuilder();
        requstParams.addString("doctorId", UserManager.getInstance().getUser().userId);

        PostRequest request = (PostRequest) HttpClient.post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/quickPrescription/queryToPrepareYourServices")).upJson(requstParams.toString());
        ((PostRequest) request.tag(BaseApp.getContext())).execute(new GCallback<BizContainer<List<String>>>(this, true) {


            @Override
            protected void onGError(int i, String s) {
                super.onGError(i, s);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<List<String>>> response) {
                final String errMsg = BizContainer.checkError(response);
                if (!TextUtils.isEmpty(errMsg)) {
                    return;
                }

                // Unlike the COS links, an empty result here clears the list.
                quickPrescriptionServices.clear();
                quickPrescriptionServices.addAll(response.data.data);
                // 通知适配器更新
                chatLayout.getmAdapter().notifyDataSetChanged();
                // Scrolling is posted so that it runs after the adapter refresh has been laid out,
                // keeping the last item visible.
                chatLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        chatLayout.scrollToEnd();
                    }
                });


            }
        });
    }

    /**
     * Passes the card type and bundle unchanged to the presenter, which must be a
     * ChatDelegateImpl.
     */
    public void sendCardMessage(IMCardType imCardFinancingStatus, Bundle bundle) {
        ((ChatDelegateImpl) presenter).sendCardMessage(imCardFinancingStatus, bundle);
    }
}
