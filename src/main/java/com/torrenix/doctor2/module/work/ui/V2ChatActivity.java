/*
 * Hosts a chat screen. It builds a V2ChatFragment from the intent extras and attaches it, or sends
 * the user to the splash screen when there are no extras. Inquiry refreshes arrive through
 * updateInquiry, which keeps the fragment's loaded messages. It then either starts one countdown
 * coroutine that feeds countDownLiveData, or switches the header and input area to the ended state
 * through applyInquiryState, which the countdown observer also calls when time runs out. A shared
 * view model's canSend flag blocks leaving the screen, and a lazily built progress dialog backs
 * showLoading and hideLoading.
 */
package com.torrenix.doctor2.module.work.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.torrenix.annotation.GJDelegate;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.chat.ChatMemberListActivity;
import com.torrenix.doctor2.module.work.chat.V2ChatBaseActivity;
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownComponent;
import com.torrenix.doctor2.module.work.ui.consultation.componet.CountDownModel;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord;
import app.dialog.EndQueryDialog;
import com.torrenix.doctor2.utils.ext.LogUploadKt;
import com.torrenix.doctor2.widget.ChatCountDownTextView;
import com.torrenix.employ.helper.delegate.V2ChatActivityDelegate;
import com.torrenix.employ.helper.delegate.impl.EmptyDelegateImpl;
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate;
import com.torrenix.employ.helper.delegate.vm.ShareChatViewModel;
import com.torrenix.im.SplashActivity;
import com.torrenix.library.utils.log.XLogHelper;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import com.torrenix.ludekang.patient.delegate.LutekangV2ChatActDelegate;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import date.DateUtils;
import shared.common.base.util.EventBusHelper;
import shared.common.base.util.ToastHelper;
import debug.DebugUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

@GJDelegate(community = EmptyDelegateImpl.class, employ = V2ChatActivityDelegate.class, lutekang = LutekangV2ChatActDelegate.class)
public class V2ChatActivity extends V2ChatBaseActivity {
    private static final String TAG = V2ChatActivity.class.getSimpleName();
    public ActivityDelegate delegate;
    public TextView titleView;
    ImageView moreView;
    TextView actionView;
    TextView countEndHintView;
    TextView sourceView;
    ChatCountDownTextView countDownView;
    ImageView alarmView;
    private InquiryRecord inquiryRecord;
    private V2ChatFragment chatFragment;
    MutableLiveData<CountDownModel> countDownLiveData = new MutableLiveData<>();
    private int inquirySource = 0;
    private ShareChatViewModel shareChatViewModel = ShareChatViewModel.getShareChatViewModel(this);
    private KProgressHUD progressHud;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_v2);
        DebugUtils.init(this);

        // initView must run first: handleIntent hands titleView to the fragment and may show
        // sourceView, so both views must already be found.
        initView();
        handleIntent(getIntent());

        // Asks each open WebActivityV2 to finish itself if it should, and stops at the first one
        // that reports true.
        for (Activity activity : BaseApp.getInstance().activities) {
            if (activity instanceof WebActivityV2) {
                boolean isBlock = ((WebActivityV2) activity).finishIfShouldFinish();
                if (isBlock) {
                    break;
                }
            }
        }
    }

    private void initView() {
        LinearLayout ll_back = findViewById(R.id.ll_back);
        titleView = findViewById(com.torrenix.doctor.R.id.tv_title);
        moreView = findViewById(R.id.iv_more_func);
        //倒计时
        countDownView = findViewById(R.id.tvCountDown);
        alarmView = findViewById(R.id.ivAlarm);
        sourceView = findViewById(R.id.tv_inquiry_source);
        countEndHintView = findViewById(R.id.tvCountEndHint);
        // The header shows the doctor's real name followed by a fixed studio suffix.
        titleView.setText(UserManager.getInstance().getDoctorInfo().realName + "医生工作室");

        ViewGroup root = findViewById(R.id.vTop);

        actionView = findViewById(R.id.tv_action);
        // The end button shows a confirmation dialog. On confirm, the inquiry is finished only if
        // the fragment is still attached and already holds an inquiry record. The callback type
        // needs a return value, so null is returned.
        actionView.setOnClickListener(v -> {
            EndQueryDialog dialog = new EndQueryDialog(this);
            dialog.setConfirmClickListener(() -> {
                if (chatFragment != null && !chatFragment.isDetached() && chatFragment.inquiryRecord != null) {
                    chatFragment.finishInquiry();
                }
                return null;
            });
            dialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        moreView.setOnClickListener(v -> {
            // Opens the member list only once an inquiry with a member list has been loaded
            // through updateInquiry.
            if (inquiryRecord != null && inquiryRecord.getMembers() != null) {
                ChatMemberListActivity.Companion.start(this, (ArrayList) inquiryRecord.getMembers());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ll_back.setOnClickListener(v -> {
            // Uses the same guard as onBackPressed, so the header back button and system back are
            // both blocked while getCanSend is true.
            if (shareChatViewModel.getCanSend()) {
                //正在签名
                ToastHelper.show(this, "请等待签名结束！");
            } else {
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        // The observer is tied to this activity's lifecycle. An end tick switches to the ended
        // state; any other tick shows the remaining time as formatted by the model.
        countDownLiveData.observe(this, countDownModel -> {
            if (countDownModel.isEnd()) {
                applyInquiryState();
                LogUploadKt.logPostInfo("医生进入聊天室:接诊倒计时结束");
            } else {
                countDownView.setText(countDownModel.getFormatTime());
            }
        });

        // Delegate hooks run only when a delegate has been set. Here initView runs before the
        // fragment exists.
        if (delegate != null) {
            delegate.initView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs and calls super; the fragment keeps the arguments from the intent that created
        // this activity.
        XLogHelper.info(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        XLogHelper.info(TAG, "onResume");
        super.onResume();
        if (delegate != null)
            delegate.onResume();
    }


    /**
     * With no extras there is nothing to open, so the user goes to the splash screen instead.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            openSplash();
        } else {
            // The whole extras bundle becomes the fragment's arguments. commitAllowingStateLoss
            // lets the replace go through even after the activity's state has been saved, where a
            // plain commit would throw.
            chatFragment = new V2ChatFragment();
            chatFragment.setArguments(bundle);
            //回传成员名称
            chatFragment.setMemberNameView(titleView);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.empty_view, chatFragment);
            transaction.commitAllowingStateLoss();
            // Only source 2 makes the source label visible. A missing key reads as 0 and leaves
            // the label as the layout sets it.
            inquirySource = bundle.getInt("inquirySource", 0);
            if (inquirySource == 2) {
                sourceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finishes this activity after starting the splash screen, so an empty chat screen is not left
     * in the back stack.
     */
    private void openSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Expects chatFragment and its inquiryRecord to be set, because both are dereferenced before
     * the try block.
     */
    public void updateInquiry(InquiryRecord inquiryRecord) {
        this.inquiryRecord = inquiryRecord;
        //不能更新消息，只能更新状态相关的
        inquiryRecord.setData(chatFragment.inquiryRecord.getData());
        chatFragment.inquiryRecord = inquiryRecord;
        try {
            // Status 4, or any status of 6 or more except 10, takes the ended branch. For example,
            // 7 ends the inquiry, while 5 and 10 start or keep the countdown.
            if ((6 <= inquiryRecord.getStatus() && inquiryRecord.getStatus() != 10)
                    || inquiryRecord.getStatus() == 4) {
                applyInquiryState();
                if (countDownJob != null) {
                    // Stops a running countdown so it cannot later emit an end tick that applies
                    // the ended state a second time.
                    countDownJob.cancel((CancellationException) null);
                }
                LogUploadKt.logPostInfo("医生进入聊天室:接诊倒计时取消" + inquiryRecord.getStatus() + " id:" + inquiryRecord.getId());
            } else {
                // The deadline string is parsed into an absolute time in milliseconds, and the
                // countdown runs toward it.
                Date deadLine = DateUtils.parse(inquiryRecord.getDeadline());
                long countDownMills = (long) deadLine.getTime();
                // 倒计时已在运行时不重复启动
                if (countDownJob != null && countDownJob.isActive())
                    return;
                countDownJob = CountDownComponent.startCountDownTimerJob(this, countDownMills, countDownLiveData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLogHelper.log("V2ChatFragment:startInquiryTime", "定时消息异常：" + e.getMessage());
        }
    }

    /**
     * Holds the single countdown coroutine, so repeated updates do not start a second one and an
     * ended status can cancel it.
     */
    private Job countDownJob;

    /**
     * Needs inquiryRecord to be set. That holds when the call comes from the countdown, because
     * only updateInquiry starts the countdown and it stores the record first.
     */
    public void applyInquiryState() {
        actionView.setVisibility(View.GONE);
        alarmView.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);
        countEndHintView.setVisibility(View.VISIBLE);
        // An assigned inquiry shows a red "pending" hint. Otherwise it shows a grey "ended" hint
        // and posts FINISH_VIDEO on the event bus.
        if (inquiryRecord.isInquiryAssigned()) {
            countEndHintView.setText("待处理");
            countEndHintView.setTextColor(ContextCompat.getColor(V2ChatActivity.this, R.color.color_FE6057));
        } else {
            countEndHintView.setText("已结束");
            countEndHintView.setTextColor(ContextCompat.getColor(V2ChatActivity.this, R.color.color_999999));
            EventBusHelper.post(EventConstant.FINISH_VIDEO);
        }
        // Hides the input field, doctor tools and toolbar inside the fragment's input layout, so
        // nothing more can be sent once the inquiry has ended.
        if (chatFragment != null) {
            if (chatFragment.getInputLayout() != null) {
                chatFragment.getInputLayout().findViewById(R.id.layout_input_area).setVisibility(View.GONE);
                chatFragment.getInputLayout().findViewById(R.id.rlDoctorUtils).setVisibility(View.GONE);
                chatFragment.getInputLayout().findViewById(R.id.rvDoctorTool).setVisibility(View.GONE);
                chatFragment.getInputLayout().findViewById(R.id.flInputToolBar).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a visible dialog before dropping the reference, so it does not outlive the
        // window.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud = null;
    }

    /**
     * The dialog is built once, cannot be cancelled and shows a spinner. A second call while it is
     * showing dismisses it and shows it again with the new label. An empty or null desc shows no
     * label.
     */
    public void showLoading(String desc) {
        if (progressHud == null) {
            progressHud = KProgressHUD.create(this);
            progressHud.setCancellable(false);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud.setLabel(TextUtils.isEmpty(desc) ? null : desc);
        progressHud.show();
    }

    /**
     * Does nothing if showLoading was never called.
     */
    public void hideLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Blocks system back with a toast while the shared view model's canSend flag is true.
        if (shareChatViewModel.getCanSend()) {
            //正在签名
            ToastHelper.show(this, "请等待签名结束！");
        } else {
            super.onBackPressed();
        }
    }

    public InquiryRecord getInquiryRecord() {
        return inquiryRecord;
    }
}
