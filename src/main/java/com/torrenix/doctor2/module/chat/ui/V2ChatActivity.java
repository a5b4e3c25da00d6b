/*
 * Hosts the doctor's IM chat screen. onCreate binds the header views in initView, then
 * initFromIntent builds a V2ChatFragment from the launch extras and commits it into the empty_view
 * container. When the fragment's inquiry arrives through onInquiryLoaded, the header switches to
 * an ended or pending label, or a countdown job starts. That job pushes CountDownModel values into
 * countDownData, and initView's observer renders them. loadFirstInquiry separately fetches a
 * status-filtered list and keeps its first entry for the patient description page. onNewIntent
 * re-reads extras for view-only chats and prescription returns, and the share view model blocks
 * leaving while signing is active.
 */
package com.torrenix.doctor2.module.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import json.JsonUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.annotation.GJDelegate;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.net.api.result.ActivityActuator;
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator;
import com.torrenix.doctor2.module.chat.delegate.V2ChatActivityDelegate;
import com.torrenix.doctor2.module.chat.delegate.commuity.CommunityV2ChatActivityDelegate;
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.chat.ChatMemberListActivity;
import com.torrenix.doctor2.module.work.chat.V2ChatBaseActivity;
import com.torrenix.doctor2.module.work.im.IMPrescriptionMessage;
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownModel;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord;
import com.torrenix.doctor2.module.work.ui.conversation.vm.ConversationNewViewModel;
import com.torrenix.doctor2.utils.ext.LogUploadKt;
import com.torrenix.doctor2.widget.ChatCountDownTextView;
import com.torrenix.im.SplashActivity;
import com.torrenix.library.utils.log.XLogHelper;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import com.torrenix.ludekang.patient.delegate.LutekangV2ChatActDelegate;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import debug.DebugUtils;

import com.torrenix.employ.helper.delegate.impl.ActivityDelegate;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

import app.dialog.EndQueryDialog;

import logging.LogUtils;

import app.tracking.DateUtils;
import app.common.EventPoster;
import app.common.ToastUtils;

/**
 * Description: IM 聊天界面
 */

@Route(path = "/inquiry/chatActivity")
@GJDelegate(employ = V2ChatActivityDelegate.class, community = CommunityV2ChatActivityDelegate.class,lutekang = LutekangV2ChatActDelegate.class)
public class V2ChatActivity extends V2ChatBaseActivity {

    private static final String TAG = V2ChatActivity.class.getSimpleName();
    /**
     * A new instance is created on every applyIntentExtras or initFromIntent call. It stays null
     * when the launch intent has no extras, which is why several methods null-check it.
     */
    public V2ChatFragment chatFragment;
    public TextView titleView;
    /**
     * Set to true only in onNewIntent, when the new intent carries a doctorId.
     */
    public boolean fromDoctorIntent = false;
    /**
     * Holds the record handed over by onInquiryLoaded and is null until then; onMembersClick
     * returns early while it is null.
     */
    private InquiryRecord inquiryRecord;
    /**
     * Created on the main thread with the activity and used only to delay finishInquiry by 200 ms.
     */
    private Handler handler = new Handler();
    /**
     * Fed by the CountDownComponent job and observed in initView with this activity as lifecycle
     * owner, so updates reach onCountDownChanged only while the screen is at least started.
     */
    MutableLiveData<CountDownModel> countDownData = new MutableLiveData<>();
    /**
     * Read from the extras with a default of 0; the value 2 makes inquirySourceView visible.
     */
    private int inquirySource = 0;
    /**
     * When the isToPrescrip extra is true, contentLayout is hidden until onResume after a pause,
     * or onNewIntent with isHideChat, shows it again.
     */
    public boolean isToPrescription = false;
    /**
     * Raw ShareData extra; onInquiryLoaded treats it as a string and, if it is JSON, hands a
     * prescription card to the fragment.
     */
    private Object shareData;
    ImageView moreFuncView;
    /**
     * Its isActive flag guards both the header back button and the system back key.
     */
    private ShareChatViewModel shareInquiryViewModel = ShareChatViewModel.of2(this);
    ViewGroup topView;

    TextView backView;
    TextView countEndHintView;
    TextView inquirySourceView;
    ChatCountDownTextView countDownView;
    RelativeLayout contentLayout;
    ImageView alarmView;
    /**
     * Optional: initView and onResume forward to it only when it is non-null.
     */
    public ActivityDelegate delegate;

    /**
     * First item returned by loadFirstInquiry; both paths to the consultation description page do
     * nothing while it is null.
     */
    private InquiryRecord firstInquiry;
    private ConversationNewViewModel conversationViewModel;

    /**
     * Stays 0 until the first onPause, then 1 for the rest of the activity's life. This lets a
     * fresh start keep the prescription-mode hiding, while any return after a pause shows the
     * content again.
     */
    private int wasPaused = 0;

    private ConstraintLayout topLayout; // 仅查看部分页面使用

    @SensorsDataInstrumented
    private void onMembersClick(View view) {
        if (inquiryRecord == null || inquiryRecord.getMembers() == null) {
            return;
        }
        ChatMemberListActivity.Companion.start(this, (ArrayList) inquiryRecord.getMembers());
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // Same guard as onBackPressed: while signing is active, a toast is shown and the screen
        // stays open.
        if (shareInquiryViewModel.isActive()) {
            ToastUtils.showToast(this, "请等待签名结束！");
            return;
        }
        finish();
    }

    /**
     * Invoked by the countDownData observer. An end marker switches the header to the ended state
     * and logs it for that emission; otherwise the formatted remaining time is shown.
     */
    private void onCountDownChanged(CountDownModel countDown) {
        if (countDown.isEnd()) {
            showInquiryEnded();
            LogUploadKt.logPostInfo("医生进入聊天室:接诊倒计时结束");
        } else {
            countDownView.setText(countDown.getFormatTime());
        }
    }

    /**
     * Builds and commits a fresh chat fragment from the extras, then applies the view-mode flags.
     * The views must already be bound by initView, since titleView, contentLayout,
     * inquirySourceView, topLayout and moreFuncView are all used here. Without extras, the user
     * goes to the splash screen instead.
     */
    private void applyIntentExtras(Intent intent) {
        Bundle args = intent.getExtras();
        if (args == null) {
            goToSplash();
            return;
        }

        String patientName = intent.getStringExtra("patientName"); // 病人名字
        String originalOperatorName = intent.getStringExtra("originalOperatorName"); // 医生名字
        String doctorId = intent.getStringExtra("doctorId");// 转诊、转询的医生id

        chatFragment = new V2ChatFragment();
        chatFragment.setArguments(args);
        chatFragment.setGroupNameView(titleView);
        // commitAllowingStateLoss lets this replace run even from onNewIntent after state was
        // saved, at the cost of the change not being kept in saved state.
        getSupportFragmentManager().beginTransaction().replace(com.torrenix.doctor.R.id.empty_view, chatFragment).commitAllowingStateLoss();

        inquirySource = args.getInt("inquirySource", 0);
        boolean isToPrescription = args.getBoolean("isToPrescrip");
        shareData = args.get("ShareData");
        this.isToPrescription = isToPrescription;
        if (this.isToPrescription) {
            contentLayout.setVisibility(View.GONE);
        }
        if (inquirySource == 2) { // 转询
            inquirySourceView.setVisibility(View.VISIBLE);
        }

        //显示 仅查看
        if (doctorId != null) {
            // A doctorId marks a view-only chat with another doctor, so the header and member
            // button are hidden. With patientName A and originalOperatorName B, the title reads
            // A与B医生的聊天记录; a missing extra prints as null by Java string concatenation.
            topLayout.setVisibility(View.GONE);
            titleView.setText(patientName + "与" + originalOperatorName + "医生的聊天记录");
            moreFuncView.setVisibility(View.GONE);
        }


    }

    /**
     * Starting the splash screen and then finishing removes this chat from the back stack when
     * there is nothing to build it from.
     */
    private void goToSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Must run before initFromIntent, because that step uses the views bound here. The default
     * title is the logged-in doctor's realName followed by 医生工作室.
     */
    private void initView() {
        LinearLayout backLayout = (LinearLayout) findViewById(com.torrenix.doctor.R.id.vBack);
        titleView = (TextView) findViewById(com.torrenix.doctor.R.id.tv_title);
        moreFuncView = (ImageView) findViewById(com.torrenix.doctor.R.id.iv_more_func);
        countDownView = (ChatCountDownTextView) findViewById(com.torrenix.doctor.R.id.tvCountDown);
        alarmView = (ImageView) findViewById(com.torrenix.doctor.R.id.ivAlarm);
        inquirySourceView = (TextView) findViewById(com.torrenix.doctor.R.id.tv_inquiry_source);
        countEndHintView = (TextView) findViewById(com.torrenix.doctor.R.id.tvCountEndHint);
        contentLayout = (RelativeLayout) findViewById(com.torrenix.doctor.R.id.layout_content);
        topLayout = (ConstraintLayout) findViewById(com.torrenix.doctor.R.id.vTop);

        String title = UserManager.getInstance().getDoctorInfo().realName + "医生工作室";
        titleView.setText(title);
        // topView and topLayout both look up vTop, so hideTopView and the view-only branch hide
        // the same header.
        topView = (ViewGroup) findViewById(com.torrenix.doctor.R.id.vTop);
        backView = (TextView) findViewById(com.torrenix.doctor.R.id.back);
        // The end-inquiry button asks for confirmation first; only the dialog's confirm callback
        // reaches finishInquiryDelayed.
        backView.setOnClickListener(view -> {
            EndQueryDialog dialog = new EndQueryDialog(this);
            dialog.setConfirmClickListener(this::finishInquiryDelayed);// 结束问诊，确认后延迟200毫秒结束问诊
            dialog.show();
        });
        moreFuncView.setOnClickListener(v -> onMembersClick(v));
        backLayout.setOnClickListener(view -> onBackClick(view));
        countDownData.observe(this, c -> onCountDownChanged(c));
        if (delegate != null) {
            delegate.initView();
        }
        // The first-inquiry request starts here, independent of the intent, so firstInquiry can
        // already be set when onNewIntent's isOver branch or openConsultationDescribe needs it.
        loadFirstInquiry();
    }

    /**
     * applyIntentExtras reassigns chatFragment to its own new instance and commits it. The replace
     * below therefore commits that same instance again, and the flags re-read afterwards give the
     * same results.
     */
    private void initFromIntent(Intent intent) {
        Bundle args = intent.getExtras();
        if (args == null) {
            goToSplash();
            return;
        }
        chatFragment = new V2ChatFragment(); // 设置chatFragment
        chatFragment.setArguments(args);
        chatFragment.setGroupNameView(titleView);

        applyIntentExtras(intent);

        getSupportFragmentManager().beginTransaction().replace(com.torrenix.doctor.R.id.empty_view, chatFragment).commitAllowingStateLoss();

        inquirySource = args.getInt("inquirySource", 0);
        isToPrescription = args.getBoolean("isToPrescrip");
        if (isToPrescription) {
            contentLayout.setVisibility(View.GONE);
        }
        if (inquirySource == 2) { // 转询
            inquirySourceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null in place of Unit to fit the dialog's Kotlin callback type. The task is
     * scheduled only when the fragment is attached and already holds a record. The Runnable reads
     * chatFragment when it runs, so it acts on whatever the field holds 200 ms later.
     */
    private Unit finishInquiryDelayed() {
        if (chatFragment != null && !chatFragment.isDetached() && chatFragment.inquiryRecord != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatFragment.finishInquiry(false);
                }
            }, 200);
        }
        return null;
    }

    /** Leaves the chat once the end of the inquiry has been asked for. */
    public void finishThenGoBackInquirySquareAfterEndQuery() {
        finish();
    }

    /** Folds the chat's bottom input panels away. */
    public void collapseDrawer() {
        if (chatFragment != null && chatFragment.getInputLayout() != null) {
            chatFragment.getInputLayout().hideSoftInput();
        }
    }

    /**
     * Passes firstInquiry's id as a string to the description page; it does nothing until
     * loadFirstInquiry has produced a non-empty list.
     */
    public void openConsultationDescribe() {
        if (firstInquiry != null) {
            Router.getInstance().buildPostcard("/work/consultationDescribe") // 就诊者信息页面
                    .withString("inquiryId", String.valueOf(firstInquiry.getId())).navigation();
        }
    }

    public void hideTopView() {
        topView.setVisibility(View.GONE);
    }

    /**
     * Copies the fragment's current record data into the incoming record before replacing the
     * fragment's reference, so chatFragment and its record must be non-null on entry.
     */
    public void onInquiryLoaded(InquiryRecord inquiryRecord) {
        this.inquiryRecord = inquiryRecord;
        this.inquiryRecord.setData(chatFragment.inquiryRecord.getData());
        // When ShareData is valid JSON, it is parsed again from the current intent's extra into an
        // IMPrescriptionMessage and handed to the fragment.
        if (JsonUtils.isJson((String) shareData)) { // 代开处方里的卡片
            Gson gson = new Gson();
            IMPrescriptionMessage message = JsonUtils.fromJsonObject(gson.fromJson(getIntent().getStringExtra("ShareData"), JsonObject.class), IMPrescriptionMessage.class);
            chatFragment.handlePrescriptionMessage(message);
        }

        chatFragment.inquiryRecord = inquiryRecord;

        try {
            // Status 4, or 6 and above except 10, counts as ended. For example, 7 ends the chat
            // and cancels the timer, while 5 and 10 fall to the countdown branch.
            if ((inquiryRecord.getStatus() >= 6 && inquiryRecord.getStatus() != 10) || (inquiryRecord.getStatus() == 4)) {
                showInquiryEnded();

                if (countDownJob != null) {
                    countDownJob.cancel(null); // 取消定时器
                }

                LogUploadKt.logPostInfo("医生进入聊天室:接诊倒计时取消" + inquiryRecord.getStatus() + " id:" + inquiryRecord.getId());
            } else {
                // The deadline string is converted to epoch milliseconds. A job that is still
                // active is kept, so repeated loads start no second timer. Any exception in this
                // block, including one from parsing, is only logged.
                long deadLine = DateUtils.parseDate(inquiryRecord.getDeadline()).getTime();
                if (countDownJob != null && countDownJob.isActive()) {

                } else {
                    countDownJob = CountDownComponent.startCountDownTimerJob(this, deadLine, countDownData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            XLogHelper.error("V2ChatFragment:startInquiryTime", "定时消息异常：" + e.getMessage());
        }
    }

    /**
     * Created lazily by showLoading and reused; onDestroy dismisses it and drops the reference.
     */
    private KProgressHUD progressHud;
    /**
     * Coroutine job returned by CountDownComponent, cancelled when a loaded record counts as
     * ended.
     */
    private Job countDownJob;


    public void hideLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (shareInquiryViewModel.isActive()) {
            ToastUtils.showToast(this, "请等待签名结束！");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: setContentView, then initView, then initFromIntent, because each step
        // uses what the previous one set up.
        super.onCreate(savedInstanceState);
        setContentView(com.torrenix.doctor.R.layout.activity_chat_v2);
        DebugUtils.attach(this);
        initView();
        initFromIntent(getIntent());

        // 检测网页
        List<Activity> activities = BaseApp.getInstance().activities;
        // Walks the app's open activities and asks each WebActivityV2 to close itself if it
        // should, stopping at the first one that reports it finished.
        for (Activity activity : activities) {
            if (activity instanceof WebActivityV2) {
                boolean isFinished = ((WebActivityV2) activity).finishIfShouldFinish();
                if (isFinished) {
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a visible spinner so it does not outlive the activity, then clears the
        // reference.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud = null;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // The intent is stored before the extras check, so getIntent in onInquiryLoaded sees the
        // newest intent even when it carries no extras.
        setIntent(intent);
        Bundle args = intent.getExtras();
        if (args == null) {
            return;
        }
        boolean isHideChat = args.getBoolean("isHideChat");
        boolean isOver = args.getBoolean("isOver");


        String doctorId = intent.getStringExtra("doctorId"); // 转诊、转询的医生id
        if (doctorId != null) {
            // Only a doctorId re-applies the extras, which builds a new chat fragment and commits
            // it over the old one.
            fromDoctorIntent = true;
            setIntent(intent);
            applyIntentExtras(intent);
        }

        // Missing flags read as false. isHideChat without isOver reveals the content hidden in
        // prescription mode. isOver instead opens the patient description when firstInquiry is
        // known, and tells the fragment the prescription finished locally.
        if (isHideChat && !isOver) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (isOver) {
            // 进入就诊人描述
            if (firstInquiry != null) {
                Router.getInstance().buildPostcard("/work/consultationDescribe") // 跳转就诊者信息页面
                        .withString("inquiryId", String.valueOf(firstInquiry.getId())).navigation();
            }

            if (chatFragment != null) {
                chatFragment.onPrescriptionFinishLocally();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = 1;
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
        // After any pause, the content is shown again, undoing the prescription-mode hiding from
        // the intent.
        if (wasPaused == 1) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (delegate != null) {
            delegate.onResume();
        }
    }


    /**
     * Builds a non-cancellable spinner once and reuses it. If one is already showing, it is
     * dismissed first so the new label applies. An empty hint is turned into a null label.
     */
    public void showLoading(String hintText) {
        if (progressHud == null) {
            progressHud = KProgressHUD.create(this);
            progressHud.setCancellable(false);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }
        if (TextUtils.isEmpty(hintText)) {
            hintText = null;
        }
        progressHud.setLabel(hintText);
        progressHud.show();
    }

    public InquiryRecord getInquiryRecord() {
        return inquiryRecord;
    }

    /**
     * ViewModelProvider returns the same view model for this activity on repeated calls. The
     * request uses sort type 1 and a status filter containing only 4. The onSuccess callback sets
     * firstInquiry only for a non-empty list, while the observe callback only logs the size.
     */
    public void loadFirstInquiry() {
        conversationViewModel = new ViewModelProvider(this).get(ConversationNewViewModel.class);
        conversationViewModel.setSortType(1);
        List<Integer> status = new ArrayList<>();
        status.add(4);

        LifecycleRequestActuator<List<InquiryRecord>> inquiryRecord = conversationViewModel.getInquiryList(true, status);
        inquiryRecord.onSuccess(new Function1<List<InquiryRecord>, Unit>() {
            @Override
            public Unit invoke(List<InquiryRecord> inquiryRecords) {
                if (inquiryRecords != null) {
                    if (inquiryRecords.size() > 0) {
                        firstInquiry = inquiryRecords.get(0);
                    }
                    Log.d(TAG, "onSuccess 数据大小: " + inquiryRecords.size());
                }
                return Unit.INSTANCE;
            }
        });
        inquiryRecord.observe(this, true, new Function1<ActivityActuator<List<InquiryRecord>>, Unit>() {
            @Override
            public Unit invoke(ActivityActuator<List<InquiryRecord>> listActivityActuator) {
                listActivityActuator.onSuccess(new Function1<List<InquiryRecord>, Unit>() {
                    @Override
                    public Unit invoke(List<InquiryRecord> inquiryRecords) {
                        if (inquiryRecords != null) {
                            Log.d(TAG, "onSuccess 数据大小: " + inquiryRecords.size());
                        }
                        return null;
                    }
                });
                return null;
            }
        });

    }

    /**
     * Replaces the back button, alarm and countdown with a hint. It dereferences inquiryRecord
     * without a check; both callers in this class run only after onInquiryLoaded has set it, since
     * the countdown job is started there.
     */
    public void showInquiryEnded() {
        backView.setVisibility(View.GONE);
        alarmView.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);
        countEndHintView.setVisibility(View.VISIBLE);
        if (inquiryRecord.isInquiryAssigned()) { // 待处理问诊
            countEndHintView.setText("待处理");
            countEndHintView.setTextColor(ContextCompat.getColor(this, com.torrenix.doctor.R.color.color_FE6057));
        } else {
            countEndHintView.setText("已结束");
            countEndHintView.setTextColor(ContextCompat.getColor(this, com.torrenix.doctor.R.color.color_999999));
            // Event FINISH_VIDEO is posted only for a truly ended inquiry, not for a pending one.
            EventPoster.postCode(EventConstant.FINISH_VIDEO);
        }
        // Also hides the rlDoctorUtils row inside the fragment's input layout, when that layout
        // exists.
        if (chatFragment != null && chatFragment.getInputLayout() != null) {
            chatFragment.getInputLayout().findViewById(com.torrenix.doctor.R.id.rlDoctorUtils).setVisibility(View.GONE);
        }
    }
}
