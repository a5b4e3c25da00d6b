/*
 * Shows one tab of a project's meeting list, filled from EducationMeetingViewModel, and runs the
 * agreement-signing flow from the list's rows. The index argument picks both the row layout and
 * the list type passed to loadUptoStandardList. That load runs at start, on pull-to-refresh and on
 * resume after a mini program launch. Tapping a row action on tab 0 either opens
 * LabourAgreementActivity or asks the view model for a meeting flow. The meetingFlowData observer
 * turns that flow into a dialog, a toast or a WeChat mini program launch, and pendingRefresh links
 * launchMiniProgram to onResume so the list reloads once when the user comes back.
 */
package com.torrenix.doctor2.module.education;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiFragment;
import com.torrenix.doctor2.module.education.adapter.UptoStandListAdapter;
import com.torrenix.doctor2.module.education.bean.MeetingFlowInfo;
import com.torrenix.doctor2.module.education.bean.UptoStandardInfo;
import com.torrenix.doctor2.module.education.view.AgreeAlertDialog;
import com.torrenix.doctor2.module.education.view.AgreeNoticeDialog;
import com.torrenix.doctor2.module.education.vm.EducationMeetingViewModel;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.torrenix.doctor.R;

import java.util.List;

import app.common.ToastUtils;

public class UptoStandardFragment extends MultiFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private static final String TAG4 = UptoStandardFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(com.torrenix.doctor.R.id.refresh_view)
    SmartRefreshLayout refreshView;

    /**
     * Tab position read from the arguments: 0 selects the first row layout and list type 0, and
     * any other value selects the second layout and list type 1.
     */
    private int index;

    private String projectId;

    private KProgressHUD progressHud;

    /**
     * Used by the list observer to choose between replacing and appending rows; it starts at 1 and
     * no method here changes it.
     */
    private int pageNum = 1;

    /**
     * Set when a mini program is launched and read in onResume, so returning to this screen
     * reloads the list exactly once.
     */
    private boolean pendingRefresh;

    private UptoStandListAdapter listAdapter;

    private EducationMeetingViewModel viewModel;


    /**
     * Opens the mini program at the path taken from the flow's approveInfo through the WeChat SDK,
     * then marks the list for reload on the next resume. Both callers are reached only after the
     * meetingFlowData observer has checked that approveInfo is non-null.
     */
    private void launchMiniProgram(final MeetingFlowInfo flowInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = flowInfo.approveInfo.url;
        // 跳转到正式版
        req.miniprogramType = 0;
        api.sendReq(req);

        pendingRefresh = true;
    }


    /**
     * Shown for flow type 0; its only button just closes the dialog.
     */
    private void showPendingDialog() {
        new AgreeAlertDialog.AlertBuilder(getContext())
                .setTitleHidden(true)
                .setCancelable(false)
                .setMessage("您目前处于待审核中，审核通过后即可使用该功能")
                .setRightButton("知道了", new AgreeAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int action, String extra) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Shown for flow type -1; the right button closes the dialog and opens a certification web
     * page chosen from the cached doctor status.
     */
    private void showUncertifiedDialog() {
        new AgreeAlertDialog.AlertBuilder(getContext())
                .setTitleHidden(true)
                .setCancelable(false)
                .setMessage("您还没有通过认证，认证后即可使用该功能")
                .setMessageColor(Color.parseColor("#B3333333"))
                .setRightButton("去认证", new AgreeAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int action, String extra) {
                        dialog.dismiss();

                        DoctorInfoBean doctorInfo = UserManager.getInstance().getDoctorInfo();
                        // A missing doctor record only toasts; status 6 goes to the base-info
                        // page, and any other status goes to the doctor-info page with an isFirst
                        // query flag.
                        if (doctorInfo == null) {
                            showToast("未获取到医生状态");
                        } else if (doctorInfo.status == 6) {
                            WebActivityV2.startActivityForResult(getActivity(), ApiHosts.getMAiCenterUrl("/baseMsg"), 0);
                        } else {
                            // The flag defaults to true and is set to false right after the
                            // launch, so the first visit gets ?isFirst=true and every later one
                            // gets ?isFirst=false.
                            boolean isFirst = KvStore.getInstance(getActivity()).getBooleanWithDefault("isFirst", true);
                            String url = ApiHosts.getMAiCenterUrl("/doctorMsg" + ("?isFirst=" + isFirst));
                            WebActivityV2.startActivityForResult(getActivity(), url, 0);
                            KvStore.getInstance(getActivity()).putBoolean("isFirst", false);
                        }
                    }
                }).setRightTextColor(Color.parseColor("#FFFE6058")).setLeftButton("取消", new AgreeAlertDialog.OnAlertClickListener() {
            @Override
            public void onClick(Dialog dialog, int action, String extra) {
                dialog.dismiss();
            }
        }).setLeftTextColor(Color.parseColor("#F6333333")).create();
    }

    /**
     * Asks before signing. When the dialog reports extra "1", a flag keyed by the user's phone is
     * stored, so the meetingFlowData observer skips this dialog next time and launches directly.
     * The mini program opens whatever the extra value is.
     */
    private void showSignDialog(final MeetingFlowInfo flowInfo) {
        new AgreeNoticeDialog.NoticeBuilder(getContext())
                .setTitle("提醒")
                .setMessage("签署协议将跳转至腾讯电子签小程序," +
                        "腾讯将对平台电子合同进行统一管理")
                .setCancelable(false)
                .setRightButton("点击签署劳务协议", new AgreeNoticeDialog.OnNoticeClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int action, String extra) {
                        if ("1".equals(extra)) {
                            KvStore.getInstance(getContext()).putBoolean("sign_agree_notice_" + UserManager.getInstance().getUser().phone, true);
                        }

                        launchMiniProgram(flowInfo);
                    }
                }).create();
    }

    /**
     * Keeps one HUD, created on first use. A HUD that is already showing is dismissed first so the
     * new label takes effect, and a null or empty message shows no label.
     */
    @Override
    public void showLoading(String message) {
        if (progressHud == null) {
            (progressHud = KProgressHUD.create(getContext()))
                    .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
        }

        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }

        progressHud.setLabel(TextUtils.isEmpty(message) ? null : message);
        progressHud.show();
        progressHud.setProgress(1);
    }

    @Override
    public void hideLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    /**
     * Binds the views, builds the adapter for this tab, registers the observers and starts the
     * first load. getArguments() must be non-null; a missing index reads as 0, which selects tab
     * 0.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);

        index = getArguments().getInt("index");
        projectId = getArguments().getString("projectId");

        refreshView.setBackgroundColor(getResources().getColor(com.torrenix.doctor.R.color.color_f5f5f5));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (index == 0) {
            listAdapter = new UptoStandListAdapter(com.torrenix.doctor.R.layout.item_upto_stand_list_view, true);
        } else {
            listAdapter = new UptoStandListAdapter(com.torrenix.doctor.R.layout.item_un_upto_stand_list_view, false);
        }
        recyclerView.setAdapter(listAdapter);
        View emptyView = getLayoutInflater().inflate(com.torrenix.doctor.R.layout.view_meeting_list_empty, null);
        listAdapter.setEmptyView(emptyView);
        listAdapter.setHeaderAndEmpty(true);
        listAdapter.setOnItemClickListener(this);
        listAdapter.setOnItemChildClickListener(this);

        // Only pull-to-refresh is enabled. It reruns the same load as the initial one, and the
        // list observer ends the spinner.
        refreshView.setEnableLoadMore(false);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                viewModel.loadUptoStandardList(projectId, index == 0 ? 0 : 1);
            }
        });

        viewModel = BizViewModel.of(this, EducationMeetingViewModel.class);
        viewModel.observeUITask(this);
        viewModel.observeProgress(this, uiHelper);

        viewModel.uptoStandardListData.observe(this, new Observer<List<UptoStandardInfo>>() {
            @Override
            public void onChanged(List<UptoStandardInfo> uptoStandardInfos) {
                // Stops the spinner only when this update came from a pull-to-refresh.
                if (RefreshState.Refreshing == refreshView.getState()) {
                    refreshView.finishRefresh();
                }

                // A null list clears the adapter. Otherwise page 1 replaces the rows and any other
                // page appends them.
                if (null == uptoStandardInfos) {
                    listAdapter.setNewData(null);
                } else if (1 == pageNum) {
                    listAdapter.setNewData(uptoStandardInfos);
                } else {
                    listAdapter.addData(uptoStandardInfos);
                }
            }
        });

        viewModel.meetingFlowData.observe(this, new Observer<MeetingFlowInfo>() {
            @Override
            public void onChanged(MeetingFlowInfo flowInfo) {
                // Ends the HUD started in onItemChildClick before any branch, including when the
                // result is null.
                hideLoading();
                if (flowInfo == null) {
                    return;
                }

                // Type 1 needs both authenticated and an approveInfo before signing: a missing
                // approveInfo toasts code (0), and not being authenticated toasts code (1). Types
                // 0 and -1 show the pending and uncertified dialogs, and any other type does
                // nothing.
                if (1 == flowInfo.type) {
                    if (flowInfo.authenticated) {
                        if (flowInfo.approveInfo != null) {
                            // Reads the per-phone flag stored by showSignDialog; when it is set,
                            // the notice dialog is skipped.
                            boolean isShowAgreeNotice = KvStore.getInstance(getContext()).getBoolean("sign_agree_notice_" + UserManager.getInstance().getUser().phone);
                            if (isShowAgreeNotice) {
                                launchMiniProgram(flowInfo);
                            } else {
                                showSignDialog(flowInfo);
                            }
                        } else {
                            ToastUtils.showToast(getContext(), "用户数据异常！(0)");
                        }
                    } else {
                        ToastUtils.showToast(getContext(), "用户数据异常！(1)");
                    }

                } else if (0 == flowInfo.type) {
                    showPendingDialog();
                } else if (-1 == flowInfo.type) {
                    showUncertifiedDialog();
                }
            }
        });

        // Initial load, issued after both observers exist so that its result reaches them.
        viewModel.loadUptoStandardList(projectId, index == 0 ? 0 : 1);

        // Starts with no reload pending, since the list was just requested above.
        pendingRefresh = false;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(com.torrenix.doctor.R.layout.fragment_meeting_list_layout, null);
    }


    /**
     * Row taps do nothing; only child views inside a row react, through onItemChildClick.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only on tab 0. Text 26 opens LabourAgreementActivity with the row's id as meetingId.
     * Text 27 shows the HUD and requests a meeting flow, whose answer arrives in the
     * meetingFlowData observer.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (index == 0) {
            UptoStandardInfo standardInfo = (UptoStandardInfo) adapter.getItem(position);
            switch (view.getId()) {
                case com.torrenix.doctor.R.id.v2_mt_item_text_id_26:
                    Bundle bundle = new Bundle();
                    bundle.putString("meetingId", standardInfo.id);
                    gStartActivity(LabourAgreementActivity.class, bundle);
                    break;
                case com.torrenix.doctor.R.id.v2_mt_item_text_id_27:
                    showLoading("加载中。。。");
                    viewModel.createMeetingFlow(standardInfo.id);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从小程序返回后刷新列表
        if (pendingRefresh) {
            pendingRefresh = false;
            // Uses list type 0, which matches tab 0, the only tab whose rows can reach
            // launchMiniProgram.
            viewModel.loadUptoStandardList(projectId, 0);
        }
    }
}
