/*
 * Runs a doctor's workbench tab. It binds the layout with ButterKnife, connects view-model
 * LiveData to the counters, the unread badge and the disease-center join flow, and sends taps on
 * entries to native screens, web pages or deep links. Most routes first pass isDoctorAuthorized,
 * which reads the cached doctor status and shows an auditing or auth dialog instead of navigating.
 * An optional fragmentDelegate gets the first chance at each click and is told about view
 * creation, resume and tab show. Public helpers build the banner, task list, floor grouping and
 * activity popup from data passed to them, while the consultation red dot is fetched by a POST on
 * each resume.
 */
package com.torrenix.doctor2.module;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrenix.annotation.GJDelegate;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.base.PatientListViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UniSdkHelper;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean;
import com.torrenix.doctor.net.api.result.ActivityActuator;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.DeepLinkRouter;
import com.torrenix.doctor2.core.MultiFragment;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.comm.bean.EntryItem;
import com.torrenix.doctor2.module.comm.bean.ParentEntryItem;
import com.torrenix.doctor2.module.comm.vm.UserViewModel;
import com.torrenix.doctor2.module.diseaseCenter.vm.DiseaseCenterVM;
import com.torrenix.doctor2.module.mine.ConsultationRoomActivity;
import com.torrenix.doctor2.module.patient.PatientFromScanActivity;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.bean.ActivityInfoBean;
import com.torrenix.doctor2.module.work.bean.FloorListBean;
import com.torrenix.doctor2.module.work.bean.PrescribeTodayCountBean;
import com.torrenix.doctor2.module.work.bean.TaskInfoListBean;
import com.torrenix.doctor2.module.work.message.AppMessageListActivity;
import com.torrenix.doctor2.module.work.ui.ConversationListActivity;
import com.torrenix.doctor2.module.work.ui.NewUserGuideActivity;
import com.torrenix.doctor2.module.work.ui.ScanActivity;
import com.torrenix.doctor2.module.work.ui.conversation.message.NewWorkMessageHolder;
import com.torrenix.doctor2.module.work.ui.view.VerticalMarqueeLayout;
import com.torrenix.doctor2.module.work.vm.WorkViewModel;
import com.torrenix.doctor2.permission.PermissionHelper;
import com.torrenix.doctor2.utils.DialogUtils2;
import com.torrenix.employ.helper.delegate.CommunityWrokFragmentDelegate;
import com.torrenix.employ.helper.delegate.EmployWorkFragmentDelegate;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.jpush.JPushManager;
import com.torrenix.ludekang.patient.delegate.LutekangWorkDelegate;
import com.torrenix.permission.PermissionCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import analytics.AnalyticsTracker;

import app.chat.push.ImPushManager;

import config.AppConfig;

import debug.DebugUtils;

import com.torrenix.employ.helper.delegate.impl.ActivityDelegate;

import jsbridge.CallBackFunction;

import kotlin.Unit;

import home.banner.BannerImageAdapter2;

import doctor.adapter.MomentAdapter;

import http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import json.JsonObjectBuilder;
import json.JsonUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import per.wsj.library.AndRatingBar;

import q.rorbin.badgeview.QBadgeView;

import recycler.decoration.GridSpacingItemDecoration2;

import app.common.DensityUtils2;
import app.common.StatusBarUtils;
import app.common.ToastUtils;

/**
 * The annotation pairs three keys with delegate classes. Inside this class, fragmentDelegate is
 * the only object that click and lifecycle handling calls into.
 */
@GJDelegate(community = CommunityWrokFragmentDelegate.class, employ = EmployWorkFragmentDelegate.class, lutekang = LutekangWorkDelegate.class)
public class WorkFragment extends MultiFragment {
    // 广告banner栏
    @BindView(R.id.banner)
    public Banner banner;

    /**
     * Null-checked before every use. When it is set, it sees each click first, and a true result
     * skips the fragment's own switch. It is also forwarded onCreated, onResume and onShow.
     */
    public ActivityDelegate fragmentDelegate;

    // 入口栏
    @BindView(R.id.rv_entry)
    public RecyclerView rv_entry;

    @BindView(R.id.nothand_num)
    public RTextView nothand_num;
    @BindView(R.id.inhand_num)
    public RTextView inhand_num;


    // 标题栏
    @BindView(R.id.titleInfo)
    public LinearLayout titleInfo;

    // 待处理任务
    @BindView(R.id.ll_task)
    public LinearLayout ll_task;

    // 热门活动
    @BindView(R.id.ll_hot_activity)
    public CardView ll_hot_activity;

    // 工作室
    @BindView(R.id.ll_work_room)
    public LinearLayout ll_work_room;
    @BindView(R.id.ll_zhiye_info)
    public LinearLayout ll_zhiye_info;
    @BindView(R.id.ll_medication_recommended)
    public LinearLayout ll_medication_recommended;
    // 病人管理
    @BindView(R.id.ll_patient_manage)
    public LinearLayout ll_patient_manage;
    // 认证
    @BindView(R.id.rl_authentication)
    public RRelativeLayout rl_authentication;

    // 头像
    @BindView(R.id.doctor_photo)
    public CircleImageView doctor_photo;
    // 扫一扫
    @BindView(R.id.rl_iv_scan)
    public RelativeLayout iv_scan;
    // 消息
    @BindView(R.id.iv_notice)
    public ImageView iv_notice;


    @BindView(R.id.iv_patient_consultation)
    public ImageView iv_patient_consultation;


    @BindView(R.id.tv_work_room)
    public TextView tv_work_room;
    @BindView(R.id.tv_zhiye_info)
    public TextView tv_zhiye_info;
    @BindView(R.id.tv_my_card)
    public TextView tv_my_card;
    @BindView(R.id.tv_patient_count)
    public TextView tv_patient_count;
    @BindView(R.id.tv_prescribing_count)
    public TextView tv_prescribing_count;
    @BindView(R.id.tv_scan_count)
    public TextView tv_scan_count;
    @BindView(R.id.tv_inquiry_accept_count)
    public TextView tv_inquiry_accept_count;

    @BindView(R.id.tv_doctor_auth)
    public TextView tv_doctor_auth;
    @BindView(R.id.tv_doctor_name)
    public TextView tv_doctor_name;
    @BindView(R.id.tv_doctor_team)
    public TextView tv_doctor_team;
    @BindView(R.id.tv_welcome_tips)
    public TextView tv_welcome_tips;
    @BindView(R.id.tv_show_todo_last)
    public TextView tv_show_todo_last;
    @BindView(R.id.tv_more_guide)
    public TextView tv_more_guide;




    // 消息
    private QBadgeView notifyBadge;
    // 待弹出的活动
    private Queue<ActivityInfoBean> pendingActivities;

    // 待办任务列表数据
    public List<EntryItem> entryItems = new ArrayList<EntryItem>();

    // 是否已经加载到数据
    public boolean isBannerLoaded = false;
    public boolean isListLoaded = false;

    /**
     * setupTaskAdapter builds this adapter over entryItems, and setupEntryRecycler attaches
     * whatever instance is here. If the adapter is not built first, the RecyclerView receives null
     * and shows no rows.
     */
    public BaseQuickAdapter workTaskAdapter; // 待办任务适配器
    public MomentAdapter statusHelper;

    private static String logTag = "WorkFragment";

    private UserViewModel userViewModel;
    private WorkViewModel workViewModel;

    // 随访点评红点
    @BindView(R.id.view_consultation_red_dot)
    public View view_consultation_red_dot;

    // 工作板块对应指示器
    @BindView(R.id.work_indicator)
    public MagicIndicator magicIndicator;
    // 会员入口
    @BindView(R.id.ll_doctor_vip_entry)
    public LinearLayout doctorVIPArea;
    @BindView(R.id.vip_banner_news)
    public VerticalMarqueeLayout vipBannerNews;
    @BindView(R.id.marquee_root)
    public VerticalMarqueeLayout marquee_root;
    @BindView(R.id.rv_introduce)
    public RecyclerView rv_introduce;
    // 导医
    @BindView(R.id.ll_guide_list)
    public LinearLayout ll_guide_list;
    @BindView(R.id.rv_guide_list)
    public RecyclerView rv_guide_list;
    @BindView(R.id.tv_vip_level_name)
    public TextView doctorVIPName;
    @BindView(R.id.rb_vip_level_star)
    public AndRatingBar doctorVIPStar;
    // 专属医助
    @BindView(R.id.rl_contact_doctor)
    public RelativeLayout doctorVIPAssistant;

    @BindView(R.id.ll_patient_consultation)
    public LinearLayout ll_patient_consultation;

    @BindView(R.id.root_status_bar)
    public LinearLayout rootStatusBar;

    @BindView(R.id.ll_entry)
    public LinearLayout ll_entry;

    /**
     * Holds the disease code between a joinCenter call and the join result. It is set from the
     * code query parameter of a banner URL or a popup link, and openSpecialDiseasePage reads it
     * when the join succeeds. A later join overwrites it, so the page opens with the most recently
     * stored code.
     */
    private String joinDiseaseCode;
    private DiseaseCenterVM diseaseCenterViewModel;

    /**
     * Registers a success handler on the actuator and opens nothing itself. When data arrives, its
     * string form is parsed as JSON, isFirstJoin becomes 1 or 0, and the uni-app page opens with
     * the stored code. For example, code D01 with isFirstJoin true gives
     * pages/specialDisease/index?code=D01&isFirstJoin=1. A missing or non-boolean isFirstJoin
     * raises JSONException, which is only printed, so no page opens. It returns Unit so it can
     * serve as the body of the observer lambda in initData2.
     */
    private Unit openSpecialDiseasePage(ActivityActuator activityActuator) {

        activityActuator.onSuccess(new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());

                    // 是否是第一次参与
                    boolean isNewer = jsonObject.getBoolean("isFirstJoin");
                    UniSdkHelper.INSTANCE.openUniApp(
                            WorkFragment.this.getActivity(),
                            "pages/specialDisease/index?code=" + joinDiseaseCode
                                    + "&isFirstJoin=" + (isNewer ? 1 : 0)
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return Unit.INSTANCE;
            }
        });
        return Unit.INSTANCE;
    }

    /**
     * Only logs each Event it receives. ThreadMode.MAIN delivers it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        Log.d(logTag, "event=" + event);
    }

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        // ButterKnife fills every @BindView field from rootView at the bind call below. Any use of
        // those fields before that call sees null, so the view setup that follows must stay after
        // it.
        super.registerAutoEventBus();
        ButterKnife.bind(this, rootView);
        DebugUtils.attach(this);

        // Gives titleInfo new full-width, wrap-content RelativeLayout params whose top margin
        // equals the status bar height, which pushes the title below the status bar. This works
        // only while titleInfo's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 标题栏下移状态栏的高度
        int height = StatusBarUtils.getStatusBarHeight(getContext());

        layoutParams.topMargin = height;
        titleInfo.setLayoutParams(layoutParams);

        // Each view model gets UI-task and progress observers tied to this fragment. uiHelper is
        // inherited from the base class.
        userViewModel = BizViewModel.of(this, UserViewModel.class);
        userViewModel.observeUITask(this);
        userViewModel.observeProgress(this, uiHelper);

        workViewModel = BizViewModel.of(this, WorkViewModel.class);
        workViewModel.observeUITask(this);
        workViewModel.observeProgress(this, uiHelper);
        // Observed with the view lifecycle owner, so LiveData drops this observer when the
        // fragment's view is destroyed.
        workViewModel.unreadCount.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A positive count creates the badge only once and shows it each time, and a
                // null or zero count is applied to the existing badge only.
                if (integer != null && integer > 0) {
                    if (notifyBadge == null) {
                        notifyBadge = new QBadgeView(getActivity());
                        notifyBadge.bindTarget(iv_notice)
                                .setBadgeBackgroundColor(getResources().getColor(R.color.color_E52424))
                                .setBadgeTextColor(Color.WHITE)
                                .setBadgeGravity(Gravity.END | Gravity.TOP)
                                .setShowShadow(false)
                                .setBadgeText("");
                    }
                    // The badge text is empty rather than a number, so it carries no count. An
                    // unread count of 5 looks the same as 1.
                    notifyBadge.setBadgeText("");
                } else {
                    // Clears the existing badge by setting its number to 0. If no positive count
                    // ever arrived, there is no badge and nothing to clear.
                    if (notifyBadge != null) notifyBadge.setBadgeNumber(0);
                }
            }
        });

        // 患者数量
        PatientListViewModel.Companion
                .getPatientListViewModelInstance()
                .getAllPatientCountLiveData()
                .observe(getViewLifecycleOwner(), new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer count) {
                        // The count comes from a shared view-model instance, not one scoped to
                        // this fragment. A null value leaves the previous text; otherwise the
                        // number is shown as plain text, so 42 becomes "42".
                        if (count != null) {
                            tv_patient_count.setText(count + "");
                        }
                    }
                });
        // 扫码数、出方数、诊疗数
        workViewModel.prescribeTodayCount.observe(getViewLifecycleOwner(), new Observer<PrescribeTodayCountBean>() {
            @Override
            public void onChanged(PrescribeTodayCountBean prescribeTodayCount) {
                // A null bean resets all three counters to "0", so clearing the value does not
                // leave the previous day's numbers on screen.
                if (prescribeTodayCount != null) {
                    tv_scan_count.setText("" + prescribeTodayCount.getScanCodeCount());
                    tv_prescribing_count.setText("" + prescribeTodayCount.getPrescribeTodayCount());
                    tv_inquiry_accept_count.setText("" + prescribeTodayCount.getTodayAcceptedCount());
                } else {
                    tv_scan_count.setText("0");
                    tv_prescribing_count.setText("0");
                    tv_inquiry_accept_count.setText("0");
                }
            }
        });

        // Registers a NewWorkMessageHolder that wraps this fragment with the IM push manager's
        // advanced message dispatcher.
        ImPushManager.advancedMessageDispatcher.addHandler(
                new NewWorkMessageHolder(this)
        );

        diseaseCenterViewModel = BizViewModel.of(this, DiseaseCenterVM.class);
        // Each ActivityActuator emitted after a joinCenter call goes to openSpecialDiseasePage.
        // The banner and popup handlers start those joins, so the special-disease page opens only
        // through this observer.
        diseaseCenterViewModel.getJoinRequest().observe(getViewLifecycleOwner(), true, activityActuator -> openSpecialDiseasePage(activityActuator));
    }

    /**
     * 返回布局
     *
     * @param inflater
     * @return
     */
    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated without a parent view, so the root element's layout attributes from XML are not
        // resolved against a container at this point.
        View view = inflater.inflate(R.layout.v3_fragment_work, null);
        return view;
    }

    /**
     * 点击事件触发
     *
     * @param view
     */
    @OnClick({
            // ButterKnife routes every id listed here to onClick, and each id has its own case in
            // the switch below. Because @Optional is not used, each id must exist in the bound
            // view when bind runs.
            R.id.ll_nothand, // 待处理
            R.id.ll_inhand, // 处理中
            R.id.tv_show_todo_last, // 查看全部待办
            R.id.ll_patient_manage, // 患者管理
            R.id.iv_scan, // 扫码
            R.id.ll_patient_count,
            R.id.ll_invate_patient, // 邀请患者
            R.id.ll_scan_count,
            R.id.ll_prescribing_count,
            R.id.tv_doctor_auth, // 个人信息
            R.id.doctor_photo, // 个人信息
            R.id.rl_authentication, // 认证信息
            R.id.rl_contact_doctor, // 专属医助
            R.id.tv_more_guide, // 新手指引
            R.id.iv_notice, // 消息
            R.id.ll_medication_recommended, // 康复指导
            R.id.ll_patient_consultation, // 随访点评
            R.id.tv_my_card, // 我的名片
            R.id.ll_doctor_vip_entry, // 会员入口
            R.id.tv_doctor_header, // 个人信息
    })
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The delegate handles the click first. If it returns true, the fragment only records the
        // click for tracking and returns, so no case below runs. Every other path reaches the
        // tracking call after the switch, so each click is tracked exactly once.
        if (this.fragmentDelegate != null && this.fragmentDelegate.handleClick(view)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {


            case R.id.iv_scan:
                // Requests the camera permission with request code 10003. When it is granted,
                // ScanActivity starts with scanType 777. When it is refused, noPermission shows a
                // failure toast only if quick is false.
                PermissionHelper.INSTANCE.checkAndPrompt(getActivity(), 10003, new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Intent it = new Intent(getActivity(), ScanActivity.class);
                        it.putExtra("scanType", 777);
                        gStartActivity(it);
                    }


                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!quick) ToastUtils.showToast(getActivity(), "获取权限失败");
                    }
                }, true, Manifest.permission.CAMERA);


                break;
            case R.id.doctor_photo: // 个人信息
            case R.id.tv_doctor_header: // 个人信息
            case R.id.tv_doctor_auth: // 个人信息

                // A failed check breaks out of the switch, so the click is still tracked but
                // nothing opens. Most of the cases below use the same guard.
                if (!this.isDoctorAuthorized()) {
                    break;
                }

                // The isFirst flag is read from KvStore, defaulting to true, and put into the URL
                // before it is cleared. The first visit therefore sends /doctorMsg?isFirst=true
                // and later taps send isFirst=false. Swapping the two lines would send false on
                // the first visit too.
                WebActivityV2.startActivityForResult(this, ApiHosts.getMAiCenterUrl("/doctorMsg?isFirst=" + KvStore.getInstance(getActivity()).getBooleanWithDefault("isFirst", true)), 0);
                KvStore.getInstance(getActivity()).putBoolean("isFirst", false);
                break;
            case R.id.tv_more_guide: // 新手指引
                // The new-user guide opens without any authorization check.
                startActivity(new Intent(requireContext(), NewUserGuideActivity.class));
                break;

            case R.id.ll_medication_recommended: // 康复指导
                // Tracking runs before the auth check, so taps by doctors who are not authorized
                // are still recorded.
                this.trackEvent("iconClick_HY_Doc", "page_name", "工作台", "icon_name", "康复指导", "icon_id", "101");

                if (!this.isDoctorAuthorized()) {
                    break;
                }

                WebActivityV2.start(getActivity(), ApiHosts.getMAiCenterUrl("/medicalSugApp?flag=2"),
                        true);
                break;

            case R.id.ll_nothand: // 待处理
                // Opens the conversation list with filter true and no tab index, and with no
                // authorization check. This is unlike ll_inhand, which adds currentPos 1 and
                // requires authorization.
                AnalyticsTracker.getInstance().track("iconClick_HY_Doc", "page_name", "工作套", "icon_name", "待处理");
                Bundle bundle01 = new Bundle();
                bundle01.putBoolean("filter", true);
                gStartActivity(ConversationListActivity.class, bundle01);
                break;
            case R.id.ll_inhand: // 处理中
                if (!this.isDoctorAuthorized()) {
                    break;
                }
                AnalyticsTracker.getInstance().track("iconClick_HY_Doc", "page_name", "工作套", "icon_name", "处理中");
                Bundle bundle = new Bundle();
                bundle.putBoolean("filter", true);
                // Same screen and filter as the pending entry, but with currentPos 1 selecting the
                // second position.
                bundle.putInt("currentPos", 1);
                gStartActivity(ConversationListActivity.class, bundle);

                break;
            case R.id.rl_authentication: // 认证信息
                // Opens the authentication page for a result with request code 0. It has no auth
                // check, so doctors who are not verified can reach it.
                WebActivityV2.startActivityForResult(this, ApiHosts.getMAiCenterUrl("/baseMsg"), 0);
                break;
            case R.id.iv_notice: // 消息
                trackEvent("iconClick_HY_Doc", "page_name", "工作台", "icon_name", "消息", "icon_id", "104");

                // The message list needs no authorization.
                gStartActivity(AppMessageListActivity.class);
                break;
            case R.id.ll_scan_count:
                if (!this.isDoctorAuthorized()) {
                    break;
                }

                // The extra names the home page as the entry source for PatientFromScanActivity.
                Intent intent01 = new Intent(requireContext(), PatientFromScanActivity.class);
                intent01.putExtra("source", "首页");
                startActivity(intent01);
                break;
            case R.id.ll_prescribing_count:
                if (!this.isDoctorAuthorized()) {
                    break;
                }
                WebActivityV2.start(getActivity(), ApiHosts.getMAiCenterUrl("/medRecord"),
                        true);
                break;
            case R.id.ll_invate_patient:
                trackEvent("iconClick_HY_Doc", "page_name", "工作台", "icon_name", "邀请患者");
                if (!this.isDoctorAuthorized()) {
                    break;
                }

                // Only starts the QR-code fetch; this method does not display the result.
                // tv_my_card makes the same call with the same argument.
                userViewModel.fetchDoctorQrCode(false);
                break;
            case R.id.ll_patient_count:
                if (!this.isDoctorAuthorized()) {
                    break;
                }
                // The cast throws ClassCastException when the host is not MainActivityV2. The
                // catch only prints it, so the tap does nothing. ll_patient_manage reaches the
                // same tab through an instanceof check and needs no authorization.
                try {
                    Intent intent = new Intent();
                    intent.putExtra("from", "工作台");
                    ((MainActivityV2) requireActivity()).handleMainTab("/main/patient", intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_patient_manage: // 患者管理
                trackEvent("iconClick_HY_Doc", "page_name", "工作台", "icon_name", "患者管理");
                if (getActivity() instanceof MainActivityV2) {
                    Intent manageIntent = new Intent();
                    manageIntent.putExtra("from", "工作台");
                    ((MainActivityV2) getActivity()).handleMainTab("/main/patient", manageIntent);
                }
                break;
            case R.id.tv_show_todo_last: // 查看全部待办
                if (!this.isDoctorAuthorized()) {
                    break;
                }

                // The same task-center URL is opened by the deal button on each task row.
                WebActivityV2.start(
                    getActivity(),
                    ApiHosts.getMAiCenterUrl("/taskCenter"),
                    true
                );
                break;
            case R.id.rl_contact_doctor: // 专属医助
                // The user id is appended directly after doctorAssistantUrl, then realname and tel
                // are added as encoded query values. The entry needs no authorization check.
                WebActivityV2.start(
                    getActivity(),
                    AppConfig.doctorAssistantUrl + UserManager.getInstance().getUser().userId
                            + "&realname=" + Uri.encode(UserManager.getInstance().getUser().name)
                            + "&tel=" + Uri.encode(UserManager.getInstance().getUser().phone),
                    "专属医助"
                );
                break;
            case R.id.tv_my_card:
                trackEvent("iconClick_HY_Doc", "page_name", "工作台", "icon_name", "我的名片", "icon_id", "103");
                if (!this.isDoctorAuthorized()) {
                    break;
                }
                userViewModel.fetchDoctorQrCode(false);
                break;
            case R.id.ll_patient_consultation:
                trackEvent("iconClick_HY_Doc", "page_name", "工作台", "icon_name", "随访点评");
                // Passes url, useH5Title false and a fixed title as extras directly, with no
                // authorization check.
                Intent intent = new Intent(getActivity(), WebActivityV2.class);
                intent.putExtra("url", ApiHosts.getMAiCenterUrl("/followupReviewIndex"));
                intent.putExtra("useH5Title", false);
                intent.putExtra("title", "随访点评");
                gStartActivity(intent);
                break;

            case R.id.ll_doctor_vip_entry: // 会员入口
                Bundle levelBundle = new Bundle();
                levelBundle.putString("source", "首页");
                // Navigates by router path first and tracks afterwards, with no authorization
                // check.
                Router.getInstance().navigate("/level/room", levelBundle);
                AnalyticsTracker.getInstance().track("doctorMember3HomePageButtonClick_HY_Doc", "page_name", "APP首页", "icon_name", "“去完成任务”点击");
                break;
            default:

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onResume();
            JPushManager.getInstance().setPushEnabled(true);
        }
        updateConsultationRedDot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.fragmentDelegate != null) {
            this.fragmentDelegate.onCreated();
        }
    }

    /**
     * 构建本地的待办数据
     */
    public List<EntryItem> buildTaskEntries(TaskInfoListBean.DataBean result) {
        List<EntryItem> taskEntries = new ArrayList<>();
        if (result.getTaskInfoRespDTOList() != null) {
            for (TaskInfoListBean.DataBean.TaskInfoRespDTOListBean item : result.getTaskInfoRespDTOList()) {
                EntryItem entry = new EntryItem();
                entry.setTitle(item.getTaskContent());
                taskEntries.add(entry);
            }
        }
        return taskEntries;
    }

    /**
     * Picture URLs of the banner that is currently set up; showBanner compares new data against
     * them to decide whether to rebuild. Hiding the banner does not clear this list. Showing the
     * same URLs after an empty list therefore makes the banner visible again without rebuilding
     * it.
     */
    List<String> bannerImageUrls = new ArrayList<>();

    /**
     * 设置banner
     *
     * @param dataList
     */
    public void showBanner(List<EntryItem> dataList) {
        // Non-empty data makes the banner visible before the comparison, so an unchanged list
        // still ends up visible.
        if (null != dataList && dataList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            List<String> bannerUrls = new ArrayList<>();
            for (EntryItem item : dataList) {
                bannerUrls.add(item.getRemotePicAddress());
            }
            // The banner is rebuilt only when the URL list changes. If the count matches and every
            // position passes the ObjectUtils.equals check, the method returns and the running banner is kept.
            // A different count always rebuilds.
            boolean shouldReload = false;
            if (bannerImageUrls.size() == bannerUrls.size()) {
                for (int i = 0; i < bannerImageUrls.size(); i++) {
                    // ObjectUtils.equals counts two nulls as equal, so a missing picture at the
                    // same position does not force a reload. For example, old [a, b] against new
                    // [a, c] finds the difference at index 1 and rebuilds.
                    if (!com.blankj.utilcode.util.ObjectUtils.equals(bannerImageUrls.get(i), bannerUrls.get(i))) {
                        shouldReload = true;
                        break;
                    }
                }
                if (shouldReload == false) {
                    // 无需重新加载
                    return;
                }
            }

            // Stored before the adapter is built, so the next call compares against this list.
            bannerImageUrls = bannerUrls;

            // Only picture URLs are compared. New data that differs only in link or title keeps
            // the existing adapter, and clicks still receive the earlier items.
            BannerImageAdapter2 bannerImageAdapter = new BannerImageAdapter2(dataList);
            bannerImageAdapter.setOnBannerListener(new OnBannerListener<EntryItem>() {
                @Override
                public void OnBannerClick(EntryItem result, int position) {
                    if (!TextUtils.isEmpty(result.getUrl())) {
                        // Items with an empty URL are ignored. Any other URL goes to
                        // DeepLinkRouter with a callback. When the callback fires and the URL
                        // contains joinDisease, the code query parameter is stored and
                        // joinCenter(code, 0) starts the join that openSpecialDiseasePage
                        // finishes. For example, ...?code=D01 stores D01.
                        DeepLinkRouter.openWithCallback(getContext(), result.getUrl(), null, false, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                if (result.getUrl().contains("joinDisease")) {
                                    joinDiseaseCode = Uri.parse(result.getUrl()).getQueryParameter("code");
                                    diseaseCenterViewModel.joinCenter(joinDiseaseCode, 0);
                                }
                            }
                        });
                    }
                }
            });
            // Ties the banner to this fragment's lifecycle and adds a circle indicator.
            // requireContext throws if the fragment is no longer attached.
            banner.setAdapter(bannerImageAdapter)
                    .addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setIndicator(new CircleIndicator(requireContext()));
            banner.start();
        } else {
            // Null or empty data hides the banner but keeps bannerImageUrls as they were.
            banner.setVisibility(View.GONE);
        }

    }

    /**
     * 设置待办任务列表
     *
     * @param recyclerView
     */
    public void setupEntryRecycler(RecyclerView recyclerView) {
        // Checking the decoration count keeps repeated calls on the same RecyclerView from
        // stacking spacing decorations. The layout manager and adapter are simply replaced each
        // time. The decoration uses span 1 and a 1dp gap converted to pixels.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration2(1, DensityUtils2.dp2px(1.0f, getActivity()), false));
        }
        recyclerView.setAdapter(workTaskAdapter);
    }

    /**
     * 设置待办任务列表适配器
     */
    public void setupTaskAdapter() {
        (workTaskAdapter = new BaseQuickAdapter<EntryItem, BaseViewHolder>(R.layout.item_work_task_list, entryItems) {
            // The adapter is given entryItems directly, so changes to that list appear after a
            // notify call on workTaskAdapter. Each row shows its item's title, and its deal button
            // opens the task center whatever the task. Tapping the row body only runs
            // isDoctorAuthorized, so its toast or dialogs are the only effect.
            @Override
            protected void convert(BaseViewHolder helper, EntryItem item) {
                helper.setText(R.id.tv_task_content, item.getTitle());
                Button btn_deal = helper.getView(R.id.btn_deal);
                // A new listener is set on every bind, replacing the one left on a recycled row.
                btn_deal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        WebActivityV2.start(getActivity(),
                                ApiHosts.getMAiCenterUrl("/taskCenter"),  // 工作任务中心入口
                                true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                isDoctorAuthorized();
            }
        });
    }

    /**
     * A bottom sheet whose confirm button writes a KvStore flag keyed by the dialog's title text,
     * dismisses, and passes selectedItem to owner.onEntryItemClick; cancel only dismisses. Neither
     * owner nor selectedItem is assigned in this class, so the code that shows the dialog must set
     * both before a confirm tap.
     */
    class PermissionBottomDialog extends BottomSheetDialog implements View.OnClickListener {
        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.contentText)
        TextView contentText;

        @BindView(R.id.permissionText)
        TextView permissionText;

        WorkFragment owner;

        private EntryItem selectedItem;

        protected PermissionBottomDialog() {
            super(null);
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        @OnClick({R.id.tv_confirm, R.id.tv_cancel})
        @SensorsDataInstrumented
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_confirm:
                    // Keyed by the displayed title, so dialogs with the same title share one flag.
                    // The flag is written before navigation, so it stays set even if
                    // onEntryItemClick returns early on an empty URL.
                    KvStore.getInstance(getContext()).putBoolean(title.getText().toString(), true);
                    this.dismiss();
                    owner.onEntryItemClick(selectedItem);
                    break;
                case R.id.tv_cancel:
                    this.dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    private void onEntryItemClick(EntryItem item) {
        String url = item.getUrl();
        if (TextUtils.isEmpty(url)) return;

        Bundle bundle = new Bundle();
        bundle.putString("from", "工作台");

        if (url.equals("native://work/mypatients")) {
            // As in the click handler, a host that is not MainActivityV2 throws on the cast, and
            // the catch leaves the tap with no effect.
            try {
                Intent intent = new Intent();
                intent.putExtra("from", "工作台");
                ((MainActivityV2) requireActivity()).handleMainTab("/main/patient", intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        DeepLinkRouter.open(getActivity(), url, bundle, true);
    }


    /**
     * Returns true only for cached status 1, 8, 9 or 10. A null DoctorInfo shows a toast and
     * returns false, and status 0 shows the auditing dialog. Any other status shows the auth
     * dialog, passing false only for status 6. For example, status 3 shows the auth dialog with
     * true and returns false, while status 9 returns true with no UI.
     */
    public boolean isDoctorAuthorized() {
        int authStatus = -1;
        DoctorInfoBean doctorInfo = UserManager.getInstance().getDoctorInfo();
        if (doctorInfo == null) {
            ToastUtils.showToast(getContext(), "未获取到医生状态");
            return false;
        } else {
            authStatus = doctorInfo.status;
            if (authStatus != 1
                    && authStatus != 8
                    && authStatus != 9
                    && authStatus != 10
            ) {
                if (authStatus == 0) {
                    DialogUtils2.showAuditingDialog(getActivity());
                    return false;
                }

                // 状态为 6 时不允许跳转完善资料
                DialogUtils2.showAuthDialog(getActivity(), doctorInfo.status != 6);
                return false;
            }
        }

        return true;
    }

    /**
     * Built once by showActivityDialog and reused. Each later call dismisses it if it is showing
     * and rebinds its click target for the new bean.
     */
    private Dialog activityDialog;

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // 轮播停止
        vipBannerNews.stopMarquee();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The cast assumes a MainActivityV2 host and throws otherwise. Delegate onShow, the
        // marquee restart and the IM login run only while tab index 0 is selected, so a resume
        // behind another tab does none of them.
        if (((MainActivityV2) requireActivity()).getNavigateTabBar().getCurrentSelectedTab() == 0) {

            if (this.fragmentDelegate != null) {
                this.fragmentDelegate.onShow();
            }

            // 轮播启动
            vipBannerNews.startMarquee();

            //重新登录一下im
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    Logger.log("IM 自动登录成功");
                }
            });
        }
    }


    /**
     * 显示首页活动信息弹框
     */
    public void showActivityDialog(ActivityInfoBean bean) {

        // The view event is tracked on every call, before the image has loaded.
        AnalyticsTracker.getInstance().track("doctorDayActivitiesFloaotingPageView_HY_Doc", "page_name", "首页活动浮窗");
        // The first call builds the window. requestFeature(1) is Window.FEATURE_NO_TITLE and must
        // come before setContentView, or the framework throws.
        if (activityDialog == null) {
            activityDialog = new Dialog(getContext());
            Window window = activityDialog.getWindow();
            window.requestFeature(1);
            // 0xFFFFFF has a zero alpha byte, so the window background is transparent and only the
            // dialog layout draws.
            window.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
            activityDialog.setContentView(R.layout.v2_dialog_activity_info);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.dimAmount = 0.6f;
            // 以下这两句是设置dialog的长和宽
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // The background is dimmed by 0.6 and the width is 80% of the screen, so a 1080px-wide
            // screen gives 864px; the height wraps the content.
            wl.width = (int) (screenWidth * 0.8);
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);

            // The close listener is bound once with the dialog and reads activityDialog and
            // pendingActivities when it is tapped.
            activityDialog.findViewById(R.id.iv_close).setOnClickListener(view -> onFloatingCloseClick(view));
        } else {
            // On reuse, a dialog that is still showing is dismissed so the new bean replaces it
            // rather than stacking.
            if (activityDialog.isShowing()) {
                activityDialog.dismiss();
            }
        }

        // Rebound on every call so that tapping the image acts on the current bean.
        activityDialog.findViewById(R.id.clickView).setOnClickListener(view -> onFloatingActivityClick(bean, view));

        // The dialog shows only once Glide delivers the image to this target; if no resource
        // arrives, the dialog stays hidden. The delivered drawable is not used itself: the image
        // view is filled by a second load through GlideEngine.
        Glide.with(getContext()).load(bean.getPositionImage()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                GlideEngine.loadImage((ImageView) activityDialog.findViewById(R.id.iv_image), bean.getPositionImage());
                activityDialog.show();
            }
        });
    }

    /**
     * 首页活动信息弹框 点击关闭按钮
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onFloatingCloseClick(View view) {
        // Dismisses the dialog, then takes the head of the queue if it holds more and shows it, so
        // queued activities appear one per close. A null or empty queue ends the chain.
        AnalyticsTracker.getInstance().track("doctorDayActivitiesFloaotingButtonClick_HY_Doc", "page_name", "首页活动浮窗", "icon_name", "关闭浮窗-122", "icon_id", "2");
        activityDialog.dismiss();
        if (pendingActivities != null && pendingActivities.size() > 0) {
            ActivityInfoBean activityInfoBean = pendingActivities.poll();
            showActivityDialog(activityInfoBean);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 首页活动信息弹框 点击活动按钮
     *
     * @param bean
     * @param view
     */
    @SensorsDataInstrumented
    private void onFloatingActivityClick(ActivityInfoBean bean, View view) {
        AnalyticsTracker.getInstance().track("doctorDayActivitiesFloaotingButtonClick_HY_Doc", "page_name", "首页活动浮窗", "icon_name", "立即查看-121", "icon_id", "1");
        if (!TextUtils.isEmpty(bean.getPositionLink().trim())) {
            if (bean.getPositionLink().equals("native://doctorLevel")) {
                AnalyticsTracker.getInstance().track("doctorMembershipHomePagetPopUpClick_HY_Doc", "page_name", "APP首页", "icon_name", "星级诊室弹框", "icon_id", "1");
                Intent intent = new Intent(requireContext(), ConsultationRoomActivity.class);
                intent.putExtra("source", "首页弹窗");
                startActivity(intent);

            } else if (bean.getPositionLink().contains("uniapp://joinDisease")) {
                String diseaseCode = Uri.parse(bean.getPositionLink()).getQueryParameter("code");
                joinDiseaseCode = diseaseCode;
                diseaseCenterViewModel.joinCenter(diseaseCode, 0);
            } else {
                DeepLinkRouter.open(getActivity(), bean.getPositionLink(), null, false);
            }
        }
        activityDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Posts a waiting-count query. view_consultation_red_dot is shown with 8dp top and end margins
     * only when the reply has code 200 and a nested data.waitCnt above 0. Every other outcome
     * hides it and sets its margins to zero. Returns early when the dot view is not bound.
     */
    private void updateConsultationRedDot() {
        if (view_consultation_red_dot == null) return;


        try {
            JsonObjectBuilder builder = new JsonObjectBuilder();
            // 拼接接口入参
            ArrayList arrayList = new ArrayList();
            arrayList.add(0);
            builder.addArray("commentStatus", JsonUtils.toJsonArray(arrayList));
            builder.addNumber("type", 1);
            builder.addString("sceneCode", "dtp");



            // 请求接口 根据waitCnt数量显示红点
            String doctorId = UserManager.getInstance().getUser().userId;
            // An empty user id hides the dot without sending a request. The dot's params are cast
            // to RelativeLayout.LayoutParams, so its parent must be a RelativeLayout.
            if (TextUtils.isEmpty(doctorId)) {
                view_consultation_red_dot.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_consultation_red_dot.getLayoutParams();
                if (params != null) {
                    params.setMargins(0, 0, 0, 0);
                    view_consultation_red_dot.setLayoutParams(params);
                }
                return;
            }


            builder.addString("doctorId", doctorId);


            PostRequest postRequest = HttpClient
                    .post(ApiHosts.getApiUrl("/mm-follow-insulin/api/noauth/follow/comment/app/doctor/wait-cnt"))
                    .upJson(builder.toString());

            postRequest.tag(this).execute(new GCallback<Object>(this, false) {


                @Override
                protected void onGError(int httpCode, String message) {
                    // On an error the dot is hidden after the base handler runs.
                    super.onGError(httpCode, message);
                    view_consultation_red_dot.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_consultation_red_dot.getLayoutParams();
                    if (params != null) {
                        params.setMargins(0, 0, 0, 0);
                        view_consultation_red_dot.setLayoutParams(params);
                    }
                }

                @Override
                public void onGSuccess(GResponse<Object> response) {
                    try {
                        // 只在请求成功且 waitCnt > 0 时显示红点

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_consultation_red_dot.getLayoutParams();
                        // response.data may already be a JSONObject, or anything whose string form
                        // is JSON. The count is read from its inner data.waitCnt and defaults to 0
                        // when waitCnt is missing. A missing inner data object makes optJSONObject
                        // return null, the next call throws, and the catch hides the dot.
                        if (response != null && response.code == 200 && response.data != null) {
                            JSONObject responseJson = response.data instanceof JSONObject
                                ? (JSONObject) response.data
                                : new JSONObject(response.data.toString());

                            int waitCnt = responseJson.optJSONObject("data").optInt("waitCnt", 0);
                            // For example, waitCnt 3 shows the dot with 8dp margins, while 0 falls
                            // through to the hide path.
                            if (waitCnt > 0) {
                                view_consultation_red_dot.setVisibility(View.VISIBLE);
                                if (params != null) {
                                    params.setMargins(0, DensityUtils2.dp2px(8.0f, getContext()), DensityUtils2.dp2px(8.0f, getContext()), 0);
                                    view_consultation_red_dot.setLayoutParams(params);
                                }
                                return;
                            }
                        }
                        view_consultation_red_dot.setVisibility(View.GONE);
                        if (params != null) {
                            params.setMargins(0, 0, 0, 0);
                            view_consultation_red_dot.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        Logger.d(logTag, "parse waitCnt error: " + e.getMessage());
                        view_consultation_red_dot.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_consultation_red_dot.getLayoutParams();
                        if (params != null) {
                            params.setMargins(0, 0, 0, 0);
                            view_consultation_red_dot.setLayoutParams(params);
                        }
                    }
                }
            });
        } catch (Exception e) {

            // The outer catch covers failures while building or sending the request and hides the
            // dot the same way.
            Logger.d(logTag, "queryConsultationUnreadCount error: " + e.getMessage());
            view_consultation_red_dot.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_consultation_red_dot.getLayoutParams();
            if (params != null) {
                params.setMargins(0, 0, 0, 0);
                view_consultation_red_dot.setLayoutParams(params);
            }
        }
    }


    /**
     * Loads BebasNeue.otf from assets on every call and applies it to the four counter views.
     * createFromAsset throws if the asset is missing.
     */
    public void applyNumberTypeface() {
        Typeface numberTypeface = Typeface.createFromAsset(getContext().getAssets(), "BebasNeue.otf");
        tv_patient_count.setTypeface(numberTypeface);
        tv_prescribing_count.setTypeface(numberTypeface);
        tv_scan_count.setTypeface(numberTypeface);
        tv_inquiry_accept_count.setTypeface(numberTypeface);
    }

    /**
     * Sets all four animation durations to zero and turns off change animations. The cast needs
     * the animator to be a SimpleItemAnimator; RecyclerView's default animator is one, and a null
     * animator throws.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    /**
     * 按楼层类型（"0"、"1"）把楼层数据分组为入口项，跳过没有坑位的楼层
     * @param floorList
     * @return
     */
    public Map<String, List<ParentEntryItem>> buildFloorEntryMap(List<FloorListBean.DataBean> floorList) {

        // The map always holds the keys "0" and "1", and either list may be empty. Floors of any
        // other type are built and then dropped. Each position becomes an EntryItem copying its
        // text, image, link, id, red dot, auth type, extend and the raw position object. For
        // example, floors [type 0 with 2 positions, type 1 with none, type 2 with 1] give {"0":
        // [one parent with 2 items], "1": []}.
        Map<String, List<ParentEntryItem>> mapEntry = new HashMap<>();
        List<ParentEntryItem> bannerFloorEntries = new ArrayList<>();
        List<ParentEntryItem> entryFloorEntries = new ArrayList<>();

        for (FloorListBean.DataBean item : floorList) {
            if (item.getFloorPositionList() == null || item.getFloorPositionList().size() <= 0) {
                continue;
            }

            ParentEntryItem parentEntry = new ParentEntryItem();
            parentEntry.setTitle(item.getFloorTitle());

            List<EntryItem> entryItemList = new ArrayList<>();
            for (FloorListBean.DataBean.FloorPositionListBean floor : item.getFloorPositionList()) {
                EntryItem entryItem = new EntryItem();
                entryItem.setTitle(floor.getPositionText());
                entryItem.setRemotePicAddress(floor.getPositionImage());
                entryItem.setUrl(floor.getPositionLink());
                entryItem.setObject(floor);
                entryItem.setId(floor.getId());
                entryItem.setShowRedDot(floor.isShowRedDot());
                entryItem.setAuthenticationType(floor.getAuthenticationType());
                entryItem.setExtend(floor.getExtend());

                entryItemList.add(entryItem);
            }
            parentEntry.setEntryItemList(entryItemList);
            // The type is compared with equals on the string, so a floor that has positions but a
            // null type throws.
            if (item.getFloorType().equals("0")) {
                bannerFloorEntries.add(parentEntry);
            } else if (item.getFloorType().equals("1")) {
                entryFloorEntries.add(parentEntry);
            }
        }

        mapEntry.put("0", bannerFloorEntries);
        mapEntry.put("1", entryFloorEntries);
        return mapEntry;
    }
}
