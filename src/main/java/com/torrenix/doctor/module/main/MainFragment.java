/*
 * Runs the doctor's home screen: three tabs (waiting, in reception, unsigned) in a ViewPager under
 * a MagicIndicator title bar, a start/stop reception button, and a pause/resume queue button. At
 * startup it loads the enabled services (text IM and video), asks the server for the latest status
 * of the first one and, if that is offline, of the second one. The one in use is kept in
 * mLastDoctorServiceIdParam, which later decides which waiting list is fetched and which icon is
 * shown. Event bus messages drive tab switches, title counts, list refreshes and incoming video
 * call notices. A call notice opens an accept/reject dialog, guarded by hasShowVideoCall and
 * isRequestPushNotify, while a sound plays and the phone may vibrate. Starting reception first
 * stops both services, then starts the chosen one, then reads the status again and sets the work
 * status to start.
 */
package com.torrenix.doctor.module.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsTracker;

import app.bootstrap.ActivityStack;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.adapter.BaseFragmentAdapter;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.NotifyMessageBean;
import com.torrenix.doctor.module.chat.bean.SocketMessageBean;
import com.torrenix.doctor.module.main.bean.DoctorServiceConfig;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.DoctorStatus;
import com.torrenix.doctor.module.main.bean.DoctorWorkStatus;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.bean.InquiryWaitVideoResult;
import com.torrenix.doctor.module.main.bean.MainEventTitleBean;
import com.torrenix.doctor.module.main.bean.NotifyMessage;
import com.torrenix.doctor.module.main.fragment.NotYetSignatureFragment;
import com.torrenix.doctor.module.main.manager.DoctorServiceManager;
import com.torrenix.doctor.module.main.manager.TextMSGController;
import com.torrenix.doctor.module.main.view.DialogReceptionChoose;
import com.torrenix.doctor.module.uc.util.OrderWarnHelper;
import com.torrenix.doctor.module.video.VideoMSGController;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.log.Logger;
import com.luck.picture.lib.tools.ValueOf;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import density.DensityUtils;

import shared.common.base.util.EventBusHelper;

import http.HttpClient;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import json.JsonObjectBuilder;

import json.JsonUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment  {
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_tab_2)
    View viewTab2;
    @BindView(R.id.recycle_viewpager)
    ViewPager recycleViewpager;
    @BindView(R.id.rl_indicator)
    RelativeLayout rlIndicator;

    //启动接诊
    @BindView(R.id.ll_start)
    LinearLayout llStart;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.ll_pd)
    LinearLayout llPD;
    @BindView(R.id.image_pd)
    ImageView imagePd;
    @BindView(R.id.tv_pd)
    TextView tvPD;

    @BindView(R.id.image_logo)
    CircleImageView imageLogo;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_start_type)
    ImageView imageStart;

    /**
     * One list shared by BaseFragmentAdapter and NavigatorAdapter. updateTitleNum writes each
     * tab's ext count into it and hands the same list to the navigator again, so the titles redraw
     * from it.
     */
    private List<BaseFragmentAdapter.TabInfo> mTabInfoList = new ArrayList<BaseFragmentAdapter.TabInfo>();
    private BaseFragmentAdapter adapter;
    private NavigatorAdapter navigatorAdapter;
    /**
     * Set only in setDoctorStatus, as doctorStatus != OFFLINE. It decides whether a tap on
     * ll_start stops reception or starts it.
     */
    private boolean isStartDoctor =false;
    /**
     * Set from updateTitleNum, and only for tab 1. When it is above zero, the stop dialog warns
     * that a reception is in progress instead of asking plainly.
     */
    private int chattingNum=0;//正在聊天的人数
    /**
     * Starts as WORK_STATUS_START and is replaced only by setWorkStatusData. It decides whether
     * ll_pd resumes the queue directly or first asks before pausing it.
     */
    private int mDoctorWorkStatus= DoctorStatus.WORK_STATUS_START;

    /**
     * True while a video call dialog is on screen. It is volatile because it is cleared from
     * several callbacks and event paths, not only from the dialog buttons.
     */
    private volatile boolean hasShowVideoCall;
    private SweetAlertDialog topicDialog;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * The service currently used for reception. When null, requestList and isTextService reload it
     * from DoctorServiceManager, and getDoctorStatus sends no request at all.
     */
    private DialogReceptionChoose.ReceptionChooseParam mLastDoctorServiceIdParam;
    /**
     * True from an accept tap until the push-notify reply arrives. While it is set,
     * showVideoDialog drops new call notices.
     */
    private volatile boolean isRequestPushNotify = false;
    /**
     * Last reception status read from the server. It is written by the initData callbacks and by
     * getDoctorStatus, and read by setDoctorStatus and the stop dialog.
     */
    private int doctorStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_layout;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String doctorId = UserManager.getInstance().getUser().userId;
        AnalyticsTracker.getInstance().trackEvent("login_zy_Result_HY_Doc", "doctorId",doctorId);
        getDoctorServiceParams(serviceParams -> {
            ArrayList<DialogReceptionChoose.ReceptionChooseParam> params = (ArrayList<DialogReceptionChoose.ReceptionChooseParam>) serviceParams;
            if (CollectionUtils.isEmpty(params)){
                showToast("暂无服务开启");
                return;
            }
            //查询服务的接诊状态
            DialogReceptionChoose.ReceptionChooseParam param = params.get(0);
            // The first service is marked chosen only when the server reports it as not offline.
            // Otherwise the second service, if there is one, is tried.
            sysDoctorStatus(param.doctorServiceId, serviceStatus -> {
                doctorStatus = ValueOf.toInt(serviceStatus);
                if (doctorStatus != DoctorStatus.OFFLINE) {//非离线
                    param.choose =true;
                    mLastDoctorServiceIdParam =param;
                    setDoctorStatus();
                    DoctorServiceManager.getInstance().saveLastDoctorServiceParams(param);

                }else if(params.size()>1){
                    DialogReceptionChoose.ReceptionChooseParam param2 = params.get(1);
                    sysDoctorStatus(param2.doctorServiceId, serviceStatus2 -> {
                        doctorStatus = ValueOf.toInt(serviceStatus2);
                        setDoctorStatus();
                        if (doctorStatus != DoctorStatus.OFFLINE) {//非离线
                            param2.choose =true;
                            mLastDoctorServiceIdParam =param2;
                            DoctorServiceManager.getInstance().saveLastDoctorServiceParams(mLastDoctorServiceIdParam);
                            // Reads the status again, now for the newly chosen service, so that
                            // setDoctorStatus runs with the right service icon and the queue
                            // button is refreshed.
                            getDoctorStatus(null);//查询接诊状态
                        }
                    });
                }
            });
        });
    }

    /**
     * 查询接诊的服务参数
     */
    private void getDoctorServiceParams(ComCallback comCallback) {
        // Turns the server's service configs into chooser params, in server order. Only configs
        // with serviceEnable == 1 count: serviceId 1 becomes IM and serviceId 2 becomes VIDEO. For
        // example, [{serviceId 2, enable 1}, {serviceId 1, enable 0}] gives [VIDEO]. The callback
        // is not called when the data is null or empty, so a caller's own empty check only covers
        // configs that exist but are all disabled.
        getDoctorServiceConfig(data -> {
            if (data == null) {
                return;
            }
            List<DoctorServiceConfig> doctorServiceConfigs = (List<DoctorServiceConfig>) data;
            ArrayList<DialogReceptionChoose.ReceptionChooseParam> params = new ArrayList<>();
            if (!CollectionUtils.isEmpty(doctorServiceConfigs)) {
                for (DoctorServiceConfig config : doctorServiceConfigs) {
                    if (config == null) {
                        continue;
                    }
                    if (config.serviceEnable==1) {//服务启用了
                        if (config.serviceId ==1) {//图文
                            params.add(new DialogReceptionChoose.ReceptionChooseParam(DoctorServiceId.IM, false,1));
                        }
                        if (config.serviceId ==2) {//视频
                            params.add(new DialogReceptionChoose.ReceptionChooseParam(DoctorServiceId.VIDEO, false,1));
                        }
                    }
                }
                // Called even when no config was enabled, so the caller sees an empty list and can
                // show its "no service enabled" toast.
                comCallback.callback(params);
            }
        });
    }
    /**
     * 获取用户配置的接诊服务
     */
    private void getDoctorServiceConfig(ComCallback comCallback) {
        // Fetches the doctor's service configs. A reply that is not OK only shows the server's
        // message, and the callback is never called, so the whole calling chain stops there.
        GetRequest getRequest = HttpClient.get("/his/api/noauth/doctorServiceConfig/getList");
        getRequest.params("doctorId",UserManager.getInstance().getDoctorInfo().doctorId)
                .tag(this)
                .execute(new GCallback<List<DoctorServiceConfig>>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<List<DoctorServiceConfig>> response) {
                        if (response.isOk()) {
                            comCallback.callback(response.data);
                        } else {
                            showToast(response.msg);
                        }
                    }
                });
    }

    /**
     * Builds the three tab descriptors once. Each tab gets a fixed fragment class and its own
     * position as the "index" argument.
     */
    protected void initTitleData() {
        List<String> mTitle = CollectionUtils.asArrayList(new String[]{"待接诊", "接诊中","未签名"});
        for (int i = 0; i < mTitle.size(); i++) {
            BaseFragmentAdapter.TabInfo tabInfo = new BaseFragmentAdapter.TabInfo();
            tabInfo.fTitle = mTitle.get(i);

            // Tab order is fixed: 0 waiting, 1 in reception, 2 unsigned. updateTitleNum, event MAIN_TAB_INDEX
            // and chattingNum rely on these positions.
            if (i == 0) {
                tabInfo.clss = InquiryWaitFragment.class;
            } else if (i == 1) {
                tabInfo.clss = InquiryListFragment.class;
            } else if (i == 2) {
                tabInfo.clss = NotYetSignatureFragment.class;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            tabInfo.args = (bundle);

            mTabInfoList.add(tabInfo);
        }

    }


    //初始化viewPage
    private void setViewPager(int index) {
        // Both the page adapter and the title navigator read mTabInfoList. An offscreen limit of 3
        // keeps all three tab fragments alive when the user switches tabs, and ViewPagerHelper
        // makes the indicator follow page scrolling.
        adapter = new BaseFragmentAdapter(getContext(), getChildFragmentManager(), mTabInfoList);
        recycleViewpager.setAdapter(adapter);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());

        navigatorAdapter = new NavigatorAdapter(getContext());
        navigatorAdapter.setNewData(mTabInfoList);
        // A tap on a title moves the pager with animation. The indicator then follows through the
        // binding set up below.
        navigatorAdapter.setOnChangeListener(new NavigatorAdapter.OnChangeListener() {
            @Override
            public void change(int position) {
                if (recycleViewpager != null) {
                    recycleViewpager.setCurrentItem(position, true);
                }
            }
        });
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        recycleViewpager.setOffscreenPageLimit(3);
        ViewPagerHelper.bind(magicIndicator, recycleViewpager);
        if (recycleViewpager != null) {
            // The first page is shown without animation.
            recycleViewpager.setCurrentItem(index, false);
        }
    }

    /**
     * 切换tab
     *
     * @param index
     */
    private void switchTab(int index) {
        // Called for event MAIN_TAB_INDEX, so other screens can open a tab by its position.
        if (recycleViewpager != null) {
            recycleViewpager.setCurrentItem(index);
        }
    }

    @OnClick({R.id.ll_start, R.id.ll_pd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_start:
                if (isStartDoctor) {
                    // The status is fetched again before asking to stop. If there is no active
                    // service, getDoctorStatus returns without a request and no dialog appears.
                    getDoctorStatus(object -> {
                        // A plain stop prompt is shown only when the doctor is not WORKING and tab
                        // 1 counts no chats. For example, chattingNum 2 gives the warning that
                        // reception is still in use, naming the active service. Both dialogs call
                        // stopDoctor on confirm.
                        if (doctorStatus!=DoctorStatus.WORKING&&chattingNum <= 0) {
                            new SweetAlertDialog.Builder(getContext())
                                    .setMessage("是否停止接诊")
                                    .setTitleHide(true)
                                    .setInputHide(true)
                                    .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, int which, String input) {
                                            stopDoctor();
                                        }
                                    })
                                    .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, int which, String input) {
                                        }
                                    })
                                    .show();
                        } else {
                            String text="正在使用接诊,是否继续接诊";
                            if (mLastDoctorServiceIdParam!=null) {
                                text = mLastDoctorServiceIdParam.doctorServiceId==DoctorServiceId.IM
                                        ? "正在使用图文问诊接诊,是否继续接诊?"
                                        : "正在使用视频问诊接诊,是否继续接诊?";
                            }
                            new SweetAlertDialog.Builder(getContext())
                                    .setMessage(text)
                                    .setTitleHide(true)
                                    .setInputHide(true)
                                    .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, int which, String input) {
                                            stopDoctor();
                                        }
                                    })
                                    .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, int which, String input) {
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    getDoctorServiceParams(new ComCallback() {
                        @Override
                        public void callback(Object data) {
                            ArrayList<DialogReceptionChoose.ReceptionChooseParam> params = (ArrayList<DialogReceptionChoose.ReceptionChooseParam>) data;
                            if (CollectionUtils.isEmpty(params)){
                                showToast("暂无服务开启");
                                return;
                            }
                            // With one enabled service there is nothing to choose, so it becomes
                            // active and reception starts at once.
                            if (params.size()==1){
                                mLastDoctorServiceIdParam=params.get(0);
                                startDoctor();
                            }
                            // With several services, the one saved last time is preselected in the
                            // chooser and the others are cleared. If nothing was saved, none is
                            // preselected.
                            if (params.size()>1) {
                                DialogReceptionChoose.ReceptionChooseParam lastParams = DoctorServiceManager.getInstance().getLastDoctorServiceParams();
                                for (DialogReceptionChoose.ReceptionChooseParam param : params) {
                                    if (lastParams!=null&&param.doctorServiceId ==lastParams.doctorServiceId) {
                                        param.choose =true;
                                    }else {
                                        param.choose =false;
                                    }
                                }
                                onReceptionChoose(params);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_pd:
                // Resuming the queue needs no confirmation. Pausing asks first, because a paused
                // queue takes no new patients.
                if (mDoctorWorkStatus== DoctorStatus.WORK_STATUS_STOP){
                    updateDoctorWortStatus(DoctorStatus.WORK_STATUS_START);
                }else {
                    new SweetAlertDialog.Builder(getContext())
                            .setTitle("温馨提示")
                            .setMessage("暂停排队后，将不再接收新患者的问诊，确定暂停排队吗？" )
                            .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which, String input) {
                                    updateDoctorWortStatus(DoctorStatus.WORK_STATUS_STOP);

                                }
                            })
                            .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which, String input) {
                                }
                            })
                            .show();
                }
                break;
        }
    }

    /**
     * Applies doctorStatus to the UI. It posts DOCTOR_STATUS for other listeners, works out
     * isStartDoctor, and sets the button's text, colour, background and service icon (video or
     * text). When reception is on, it shows the queue button and fetches the work status, which in
     * turn refreshes the waiting list.
     */
    private void setDoctorStatus(){
        //设置状态
        EventBusHelper.postCodeWithData(EventConstant.DOCTOR_STATUS, doctorStatus);
        isStartDoctor = (doctorStatus != DoctorStatus.OFFLINE);

        tvStart.setText(isStartDoctor ? "停止接诊" : "开始接诊");
        imageStart.setVisibility(isStartDoctor ? View.VISIBLE : View.GONE);
        if (mLastDoctorServiceIdParam!=null) {
            if (mLastDoctorServiceIdParam.doctorServiceId==DoctorServiceId.VIDEO){
                imageStart.setImageResource(R.drawable.ic_dialog_reception_video);
            }else {
                imageStart.setImageResource(R.drawable.ic_dialog_reception_text);
            }
        }
        tvStart.setTextColor(Color.parseColor(isStartDoctor ? "#ff4495fe" : "#ffffffff"));
        llStart.setBackgroundResource(isStartDoctor ? R.drawable.ic_main_stop_jz : R.drawable.ic_main_start_jz);

        if (isStartDoctor) {
            llPD.setVisibility(View.VISIBLE);
            getDoctorWorkStatus();
        } else {
            llPD.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        switch (event.getCode()) {
            case EventConstant.MAIN_TAB_INDEX:
                switchTab((Integer) event.getData());
                break;
            case EventConstant.REFRESH_VIDEO_PATIENT_WAITING_LIST:
                // A video waiting-list refresh is ignored while the text service is active.
                // Otherwise the list is reloaded, and the notice sound plays only if no call
                // dialog is already open.
                if (isTextService()) {
                    return;
                }
                requestList();
                if (!hasShowVideoCall) {
                    startNotice();
                }
                break;
            case EventConstant.TEXT_VIDEO_WAIT_SYS:
                requestList();
                break;
            case EventConstant.SOCKET_MSG:
                // Socket payloads arrive as JSON strings. Empty strings and messages without a
                // "type" field are ignored.
                String strPushObj = (String) event.getData();
                if (TextUtils.isEmpty(strPushObj)) {
                    return;
                }
                try {
                    JSONObject json=new JSONObject(strPushObj);
                    if (!json.has("type")){
                        return;
                    }
                    String type=json.getString("type");
                    switch (type){
                        // A reception push becomes a call dialog, subject to the gates inside
                        // showVideoDialog.
                        case "diagnosis_notice_type"://被推送接诊消息
                            SocketMessageBean bean=JsonUtils.fromJson(strPushObj, SocketMessageBean.class);
                            if (bean==null){
                                return;
                            }
                            showVideoDialog(bean.data);
                            break;
                        case "stop_inquiry_type":
                        case "queue_number_change_pushmsg2doctor":
                        case "graphic_doctor_time_out_accept_patient_notice":
                        case "graphic_doctor_five_time_out_accept_patient_refresh_waiting_queue_notice":
                        case "graphic_inquiry_doctor_accept_patient_refresh_waiting_queue":
                            requestList();
                            break;
                        // Clears the call flag so the next notice can show. The dialog is closed,
                        // with a toast, only if it is still on screen.
                        case "patient_active_cancel_queue":
                            hasShowVideoCall = false;
                            if (topicDialog!=null&&topicDialog.isShowing()){
                                topicDialog.dismiss();
                                showToast("患者已取消问诊");
                            }
                            requestList();
                            break;
                    }
                } catch (Exception e) {
                    // A payload that fails to parse also clears the call flag, so a bad message
                    // does not keep later call dialogs blocked.
                    hasShowVideoCall=false;
                    Logger.d(e.getMessage());
                }

                break;
            case EventConstant.DOCTOR_SAVE_AND_FINISH:
                // Finishing a consultation reopens the call gates: no dialog shown, no reply
                // pending, and controller status back to -1.
                hasShowVideoCall = false;
                isRequestPushNotify = false;
                VideoMSGController.getInstance().setStatus(-1);
                //清除问诊单实例，避免复用
                InquiryFormManager.getInstance().clear();
                requestList();
                break;
            case EventConstant.MAIN_TITLE_TAB_2_POINT:
                // The dot on tab 2 shows only when the posted count is above zero.
                viewTab2.setVisibility(((int) event.getData()) <= 0 ? View.GONE : View.VISIBLE);
                break;
            case EventConstant.MAIN_TITLE_NUM:
                MainEventTitleBean titleBean = (MainEventTitleBean) event.getData();

                updateTitleNum(titleBean.index, titleBean.num, titleBean.showNum);
                break;
            case EventConstant.REFRESH_PATIENT_WAITING_LIST:
                startNotice();
                requestList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Restores the last saved service before building the tabs, so list requests and the
        // service icon have a service even if the status queries in initData never choose one.
        mLastDoctorServiceIdParam = DoctorServiceManager.getInstance().getLastDoctorServiceParams();
        initTitleData();
        setViewPager(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is cleared after stopping and releasing, so a later stopNotice skips it.
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing needSignStatus reopens that gate in showVideoDialog each time the screen
        // returns to the front.
        VideoMSGController.getInstance().needSignStatus =false;

        String imUsername = UserManager.getInstance().getUser().userId;

        //im登录
        UserManager.getInstance().imLogin(new OnSuccessListener() {
            @Override
            public void onSuccess() {
            }

            public void onFailed(@NonNull String error) {
            }

        });
    }

    /**
     * Fetches the waiting queue of the active service: IM uses the text queue and any other
     * service uses the video queue. With no active and no saved service, nothing is requested. The
     * results go to the controllers, not to this fragment.
     */
    private void requestList() {
        if (mLastDoctorServiceIdParam==null){
            mLastDoctorServiceIdParam=DoctorServiceManager.getInstance().getLastDoctorServiceParams();
        }
        if (mLastDoctorServiceIdParam==null){
            return;
        }
        if (mLastDoctorServiceIdParam.doctorServiceId ==DoctorServiceId.IM) {
            requestTextList();
        }else {
            requestVideoList();
        }
    }

    /**
     * 图文待接诊
     */
    private void requestTextList() {
        // Posts the doctorId as JSON. Only an OK reply with data reaches TextMSGController;
        // otherwise the controller keeps its old data.
        JsonObjectBuilder jsonBuilder = new JsonObjectBuilder();
        jsonBuilder.put("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);

        PostRequest postRequest= HttpClient.post("/his/api/doctor/queue/chat/graphic/queue/info");
        postRequest.upJson(jsonBuilder.toString())
                .tag(getContext())
                .execute(new GCallback<InquiryQueueResult>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<InquiryQueueResult> response) {
                        if (response.isOk() && response.data != null) {
                            TextMSGController.getInstance().setTextChatData(response.data);
                        }
                    }
                });
    }

    /**
     * 视频待接
     */
    private void requestVideoList() {
        // Each video patient entry is converted into the same waiting bean used for text chats.
        // When the list is empty, beans stays null and null is passed to the controller instead of
        // an empty list.
        GetRequest getRequest = HttpClient.get("/his/api/webrtc/doctor/pull/queueInfo");
        getRequest.params("doctorId", UserManager.getInstance().getUser().userId)
                .tag(getContext())
                .execute(new GCallback<InquiryWaitVideoResult>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<InquiryWaitVideoResult> response) {
                        if (response.isOk() && response.data!=null) {
                            ArrayList<InquiryQueueResult.ChatWaitingListBean> beans = null;
                            if (!CollectionUtils.isEmpty(response.data.patientInfoList)) {
                                beans = new ArrayList<>();
                                List<InquiryWaitVideoResult.PatientInfoListBean> infoListBeans = response.data.patientInfoList;
                                for (InquiryWaitVideoResult.PatientInfoListBean infoListBean : infoListBeans) {
                                    beans.add(InquiryQueueResult.ChatWaitingListBean.getChatBean(infoListBean));
                                }
                            }
                            VideoMSGController.getInstance().setChatWaitData(beans);
                        }
                    }
                });
    }

    /**
     * 推送接诊消息
     */
    private void requestPushNotify(ComCallback comCallback, final NotifyMessageBean bean) {
        // Sends a call reply (accept or reject). The callback gets the reply data on an OK result
        // and null on an error or a non-OK result, so a successful reply whose data is null looks
        // the same as a failure to the caller.
        PostRequest postRequest = HttpClient.post("/his/api/message/push-notify");
        ((PostRequest) postRequest.tag(getContext()))
                .upObject(bean)
                .execute(new GCallback<Object>(this, true) {
                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        if (comCallback != null) {
                            comCallback.callback(null);
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<Object> response) {
                        if (comCallback != null) {
                            comCallback.callback(response.isOk() ? response.data : null);
                        }
                    }


                });
    }

    /**
     * 查询接诊状态
     * @param comCallback
     */
    private void getDoctorStatus(ComCallback comCallback){

        // Without an active service this returns before any request, and the callback is never
        // called.
        if (mLastDoctorServiceIdParam==null){
            return;
        }
        GetRequest getRequest = HttpClient.get("/his/api/webrtc/latestStatus");
        getRequest.tag(this)
                .params("id",UserManager.getInstance().getUser().userId)
                .params("doctorServiceId",mLastDoctorServiceIdParam.doctorServiceId)
                .params("type",1)
                .execute(new GCallback<Integer>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<Integer> response) {
                        try {
                            // data is an Integer. A null value throws on unboxing here and is
                            // caught, leaving doctorStatus and the button as they were. The
                            // callback below still receives the raw value, null included.
                            doctorStatus=response.data;
                            setDoctorStatus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (comCallback!=null) {
                            comCallback.callback(response.data);
                        }
                    }
                });
    }

    /**
     * 查询状态（暂停/开始接受排队 医生的接诊工作状态）
     */
    private void getDoctorWorkStatus() {
        // Reads whether the doctor's queue is paused. The result is applied only when the reply is
        // OK and carries a body.
        GetRequest getRequest = HttpClient.get("/his/api/webrtc/doctor/getDoctorWorkStatus");
        getRequest.tag(this)
                .params("doctorId", UserManager.getInstance().getUser().userId)
                .execute(new GCallback<DoctorWorkStatus>(this,true) {
                        @Override
                        public void onGSuccess(GResponse<DoctorWorkStatus> response) {
                            if (response.isOk()&&response.data!=null&&response.data.body!=null) {
                                setWorkStatusData(response.data);
                            }
                        }
                });
    }

    /**
     * 更改接受排队状态（暂停/开始接受排队 医生的接诊工作状态）
     * @param status
     */
    private void updateDoctorWortStatus(int status){
        // Asks the server to pause or resume the queue. The server returns the new state, which is
        // applied through setWorkStatusData; a failure shows the server's message.
        GetRequest getRequest = HttpClient.get("/his/api/webrtc/doctor_pause_work");
        getRequest.tag(this)
                .params("doctorId",UserManager.getInstance().getDoctorInfo().doctorId)
                .params("status",status)
                .execute(new GCallback<DoctorWorkStatus>(this,true) {
                    @Override
                    public void onGSuccess(GResponse<DoctorWorkStatus> response) {
                        if (response.isOk()&&response.data!=null&&response.data.body!=null) {
                            setWorkStatusData(response.data);
                        } else {
                            showToast(response.msg);
                        }
                    }
                });
    }

    /**
     * Parses the status string. A null or non-numeric value keeps the previous mDoctorWorkStatus,
     * but the list is still refreshed and the button redrawn.
     */
    private void setWorkStatusData(DoctorWorkStatus data){
        try {
            mDoctorWorkStatus = Integer.parseInt(data.body.status);
        } catch (Exception e) {

        }
        requestList();
        // While the queue is running, the button offers "pause queue"; otherwise it offers "accept
        // queue".
        if (mDoctorWorkStatus==DoctorStatus.WORK_STATUS_START){
            tvPD.setText("暂停排队");
            imagePd.setImageResource(R.drawable.ic_main_stop_wart);
        }else {
            tvPD.setText("接受排队");
            imagePd.setImageResource(R.drawable.ic_main_start_wart);
        }
    }

    /**
     * 是否是图文问诊
     */
    private boolean isTextService(){
        // Uses the same saved-service fallback as requestList. It returns false when no service is
        // known, so a video refresh event is then handled as video.
        if (mLastDoctorServiceIdParam==null){
            mLastDoctorServiceIdParam=DoctorServiceManager.getInstance().getLastDoctorServiceParams();
        }
        if (mLastDoctorServiceIdParam==null){
            return false;
        }
        return mLastDoctorServiceIdParam.doctorServiceId ==DoctorServiceId.IM;
    }

    /**
     * 查询医生接诊状态
     */
    private void sysDoctorStatus(int doctorServiceId, final ComCallback comCallback) {
        // Same endpoint as getDoctorStatus but for any service id, and with no side effects. Each
        // reply hands its raw data to the callback, whether the reply is OK or not.
        GetRequest getRequest = HttpClient.get("/his/api/webrtc/latestStatus");
        getRequest.tag(this)
                .params("id", UserManager.getInstance().getUser().userId)
                .params("doctorServiceId", doctorServiceId)
                .params("type", 1)
                .execute(new GCallback<Integer>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<Integer> response) {
                        if (comCallback!=null) {
                            comCallback.callback(response.data);
                        }
                    }
                });
    }

    /**
     * 停止接诊
     * @param comCallback
     */
    private void sysStopDoctor(final ComCallback comCallback) {
        // Sends status 0 for IM, then, in onGFinish so that it happens whether the first request
        // succeeds or fails, status 0 for VIDEO. The callback runs after the second request
        // finishes, whatever its outcome, so callers always continue.
        JSONObject obj = new JSONObject();
        try {
            obj.put("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);
            obj.put("doctorServiceId", DoctorServiceId.IM);//图文
            obj.put("status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest postRequest = HttpClient.post("/his/api/webrtc/update-doctor-diagnosis");
        ((PostRequest) postRequest.tag(this))
                .upJson(obj)
                .execute(new GCallback<Object>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<Object> response) {
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        JSONObject obj2 = new JSONObject();
                        try {
                            obj2.put("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);
                            obj2.put("doctorServiceId", DoctorServiceId.VIDEO);//视频
                            obj2.put("status", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        PostRequest postRequest = HttpClient.post("/his/api/webrtc/update-doctor-diagnosis");
                        ((PostRequest) postRequest.tag(this))
                                .upJson(obj2)
                                .execute(new GCallback<Object>(MainFragment.this, false) {
                                    @Override
                                    public void onGSuccess(GResponse<Object> response) {
                                    }

                                    @Override
                                    public void onGFinish() {
                                        super.onGFinish();
                                        if (comCallback != null) {
                                            comCallback.callback(null);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 视频弹框
     *
     * @param topicMessageBean
     */
    private void showVideoDialog(final NotifyMessageBean topicMessageBean) {
        // Message 5 means the patient hung up. It posts FINISH_VIDEO and shows a prompt that
        // cannot be cancelled, asking for a prescription; its button sets the dismiss-video flag.
        // Any message other than 1 or 5 is ignored.
        if (topicMessageBean.message == 5) {//患者结束
            EventBusHelper.post(EventConstant.FINISH_VIDEO);
            new SweetAlertDialog.Builder(ActivityStack.getInstance().getTopActivity())
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("患者已挂断视频,请尽快开具处方")
                    .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, String input) {
                            VideoMSGController.getInstance().setDismissVideoView(true);
                            dialog.dismiss();
                        }
                    }).show();

            return;
        }
        if (topicMessageBean.message != 1) {
            return;
        }

        // A call dialog opens only when four gates are all open: no call dialog already up, no
        // accept reply pending, VideoMSGController status back at -1, and needSignStatus false.
        // Event DOCTOR_SAVE_AND_FINISH resets the first three, and onResume clears the last.
        if (hasShowVideoCall) {
            return;
        }
        if (isRequestPushNotify) {
            return;
        }

        if (VideoMSGController.getInstance().mStatus != -1) {
            return;
        }
        if (VideoMSGController.getInstance().needSignStatus) {
            return;
        }

        // Set before the dialog is built so that a second call notice arriving while this one is
        // on screen is dropped by the gate above. Accept, reject, patient cancel, event DOCTOR_SAVE_AND_FINISH and a
        // failed push parse all clear it again.
        hasShowVideoCall = true;

        // Cleared so that the new call's video view is not dismissed because of an earlier
        // hang-up.
        VideoMSGController.getInstance().setDismissVideoView(false);

        // Built on the top activity, so the call dialog shows over whichever screen is in front.
        // It cannot be cancelled by back or an outside touch, so the doctor must accept or reject.
        topicDialog = new SweetAlertDialog.Builder(ActivityStack.getInstance().getTopActivity())
                .setTitle("接诊通知")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage("用户正在呼叫,请您接诊")
                .setPositiveButton("接诊", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String input) {
                        // On accept, the bean is marked RECEIVE and sent back. Only a non-null
                        // reply opens the chat screen and reloads the video queue.
                        // isRequestPushNotify blocks new notices until the reply arrives.
                        hasShowVideoCall = false;
                        stopNotice();
                        dialog.dismiss();
                        topicMessageBean.message = NotifyMessage.RECEIVE;
                        isRequestPushNotify = true;
                        requestPushNotify(object -> {
                            isRequestPushNotify = false;
                            if (object != null) {
                                InquiryChatActivity.open(InquiryQueueResult.ChatWaitingListBean.getVideoVideoBean(topicMessageBean));
                                requestVideoList();
                            }
                        }, topicMessageBean);
                    }
                }).setNegativeButton("拒绝", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String input) {
                        stopNotice();
                        dialog.dismiss();
                        if (topicMessageBean != null) {
                            // The reply is a deep copy, so the notice bean itself is not changed.
                            // The copy has sender and receiver swapped so the rejection goes back
                            // to the caller, and it is sent without a callback.
                            NotifyMessageBean messageBean = com.blankj.utilcode.util.CloneUtils.deepClone(topicMessageBean, NotifyMessageBean.class);
                            messageBean.fromUser = topicMessageBean.toUser;
                            messageBean.message = NotifyMessage.REJECT;
                            messageBean.toUser = topicMessageBean.fromUser;

                            requestPushNotify(null, messageBean);
                        }
                        requestVideoList();
                        hasShowVideoCall = false;
                    }
                }).show();

    }

    public void startNotice() {
        // A fresh player is created on each call, after the previous one is released. The field
        // keeps the latest one, which stopNotice and onDestroyView stop.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.notice);
        mediaPlayer.start();

        // Vibration happens only when OrderWarnHelper reports it on. The pattern waits 1000 ms,
        // vibrates 1000 ms, pauses 2000 ms, then vibrates 50 ms, and repeat -1 plays it once.
        if (OrderWarnHelper.getInstance().getStatus()) {
            if (vibrator==null) {
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            }
            long[] pattern = {1000, 1000, 2000, 50};
            vibrator.vibrate(pattern, -1);
        }

    }
    //停止提示音和震动
    public void stopNotice(){
        // Stops the player without releasing it. The next startNotice or onDestroyView releases
        // it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (vibrator!=null){
            vibrator.cancel();
        }
    }

    /************************************接诊方法*******************************/

    /**
     * 创建接诊
     */
    private void startDoctor() {
        // Nothing starts without a chosen service. The loading view stays up until the start
        // request finishes.
        if (mLastDoctorServiceIdParam==null){
            return;
        }
        showLoading("");
        // Both services are first switched off, then the chosen one is started. For example, with
        // VIDEO chosen: stop IM, stop VIDEO, start VIDEO, read the VIDEO status, then set the
        // queue to start.
        sysStopDoctor(new ComCallback() {
            @Override
            public void callback(Object data) {
                JSONObject json = new JSONObject();
                try {
                    json.put("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);
                    json.put("doctorServiceId", mLastDoctorServiceIdParam.doctorServiceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PostRequest postRequest = HttpClient.post("/his/api/webrtc/start-diagnosis");
                ((PostRequest) postRequest.tag(this))
                        .upJson(json)
                        .execute(new GCallback<Object>(MainFragment.this, true) {
                            @Override
                            public void onGSuccess(GResponse<Object> response) {
                                // Reading the status updates the button before the queue is
                                // switched back to start. The loading view is already hidden by
                                // then, because onGFinish below belongs to the start request.
                                getDoctorStatus(new ComCallback() {
                                    @Override
                                    public void callback(Object data) {
                                        updateDoctorWortStatus(DoctorStatus.WORK_STATUS_START);
                                    }
                                });
                            }

                            @Override
                            public void onGFinish() {
                                super.onGFinish();
                                hideLoading();
                            }
                        });
            }
        });
    }
    /**
     * 停止接诊
     */
    private void stopDoctor() {
        // Switches IM off and then VIDEO off, the second request running whether the first
        // succeeded or not. The status is read again only if the VIDEO request succeeds, and the
        // loading view is hidden when it finishes either way.
        showLoading("");
        JSONObject obj = new JSONObject();
        try {
            obj.put("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);
            obj.put("doctorServiceId", DoctorServiceId.IM);//图文
            obj.put("status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest postRequest = HttpClient.post("/his/api/webrtc/update-doctor-diagnosis");
        ((PostRequest) postRequest.tag(this))
                .upJson(obj)
                .execute(new GCallback<Object>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<Object> response) {
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        JSONObject obj2 = new JSONObject();
                        try {
                            obj2.put("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);
                            obj2.put("doctorServiceId", DoctorServiceId.VIDEO);//视频
                            obj2.put("status", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        PostRequest postRequest = HttpClient.post("/his/api/webrtc/update-doctor-diagnosis");
                        ((PostRequest) postRequest.tag(this))
                                .upJson(obj2)
                                .execute(new GCallback<Object>(MainFragment.this, false) {
                                    @Override
                                    public void onGSuccess(GResponse<Object> response) {
                                        getDoctorStatus(null);
                                    }

                                    @Override
                                    public void onGFinish() {
                                        super.onGFinish();
                                        hideLoading();
                                    }
                                });
                    }
                });
    }
    /**
     * Shows the service chooser. The first param marked chosen is saved, becomes active and starts
     * reception. A null result or no chosen param changes nothing.
     */
    private void onReceptionChoose(ArrayList<DialogReceptionChoose.ReceptionChooseParam> params){
        DialogReceptionChoose chooseDialog=DialogReceptionChoose.newInstance(params);
        chooseDialog.setOnReceptionChoose(new DialogReceptionChoose.OnReceptionChoose() {
            @Override
            public void onCallback(ArrayList<DialogReceptionChoose.ReceptionChooseParam> chooseParams) {
                chooseDialog.dismissAllowingStateLoss();
                if (chooseParams == null) {
                    return;
                }
                //取第一个选中的服务启动接诊
                for (DialogReceptionChoose.ReceptionChooseParam param : chooseParams) {
                    if (param.choose) {
                        DoctorServiceManager.getInstance().saveLastDoctorServiceParams(param);
                        mLastDoctorServiceIdParam = param;
                        startDoctor();
                        return;
                    }
                }
            }
        });
        // Showing can throw, for example after the host's state is saved. The dialog is then
        // dismissed and the error logged.
        try {
            chooseDialog.show(getFragmentManager(), "dialogReceptionChoose");
        } catch (Exception e) {
            chooseDialog.dismissAllowingStateLoss();
            Logger.d(e.getMessage());
        }
    }

    /**
     * 通知标题数量改变
     */
    public static void updateQueueCount(int index, int num, boolean showNum) {
        // Posts event MAIN_TITLE_NUM, which onEventBus routes to updateTitleNum. Callers need no reference to
        // the fragment.
        MainEventTitleBean titleBean = new MainEventTitleBean(index, num, showNum);
        EventBusHelper.postEvent(new Event<>(EventConstant.MAIN_TITLE_NUM, titleBean));
    }

    /**
     * 标题数量改变
     *
     * @param index
     * @param num
     */
    private void updateTitleNum(int index, int num, boolean showNum) {
        //保存图文问诊接诊中的人数，用于停止接诊的提示
        if (index == 1) {
            // Index 1 is the in-reception tab, so only its count feeds the stop-reception warning.
            chattingNum = num;
        }
        String strNum = null;
        // The count is shown only when showNum is true and it is above zero, and anything over 99
        // is shortened. For example, 150 gives "99+", while 0 clears ext so the title has no
        // brackets.
        if (showNum && num > 0) {
            strNum = num > 99 ? "99+" : "" + num;
        }
        // Index must be 0 to 2, the positions built in initTitleData; another value makes the list
        // lookup throw. Setting the data again redraws all titles.
        BaseFragmentAdapter.TabInfo tab = mTabInfoList.get(index);
        tab.ext = strNum;
        navigatorAdapter.setNewData(mTabInfoList);

    }

    /**
     * 导航适配
     */
    public static class NavigatorAdapter extends CommonNavigatorAdapter {
        private final Context mContext;
        private List<BaseFragmentAdapter.TabInfo> tabInfoList;
        private OnChangeListener listener;

        public interface OnChangeListener {
            void change(int index);
        }

        public NavigatorAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the given list itself rather than a copy, and asks the navigator to rebuild its
         * titles.
         */
        public void setNewData(List<BaseFragmentAdapter.TabInfo> list) {
            tabInfoList = list;
            notifyDataSetChanged();
        }

        public void setOnChangeListener(OnChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return (tabInfoList == null ? 0 : tabInfoList.size());
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws a line of fixed width, 19 dp wide and 2 dp high, instead of one
            // matching the title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(mContext.getResources().getColor(R.color.color_theme));
            indicator.setLineHeight(DensityUtils.dipToPx(mContext, 2.0));
            indicator.setLineWidth(DensityUtils.dipToPx(mContext, 19.0));
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.color_999999));
            simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.color_333333));
            BaseFragmentAdapter.TabInfo tabInfo = tabInfoList.get(index);

            // For example, a title of 接诊中 with ext "3" reads 接诊中(3).
            StringBuffer sbf = new StringBuffer(tabInfo.fTitle);
            if (!TextUtils.isEmpty(tabInfo.ext)) {
                sbf.append("(");
                sbf.append(tabInfo.ext);
                sbf.append(")");
            }
            simplePagerTitleView.setText(sbf.toString());
            simplePagerTitleView.getPaint().setFakeBoldText(true);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The tap goes to the listener first. The click is then recorded with the
                    // Sensors analytics helper.
                    if (listener != null) {
                        listener.change(index);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return simplePagerTitleView;
        }
    }

}
