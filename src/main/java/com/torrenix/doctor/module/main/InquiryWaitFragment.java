/*
 * Shows the doctor's queue of waiting inquiry patients in a pull-to-refresh list, counts each
 * entry's wait time up once a second, and lets the doctor take or turn away a patient. onEventBus
 * fills mChatWaitingList from TextMSGController or VideoMSGController and passes it to the adapter
 * through setData, while DOCTOR_STATUS events only change the empty-list text. Taking an IM
 * patient posts a receive notify built from the queue item, then opens InquiryChatActivity and
 * drops the row. Taking a video patient first fetches patient info, then pushes a copy of its
 * notify with sender and receiver swapped. The Timer started in initData edits the same list items
 * the adapter was given, and onDestroy cancels it.
 */
package com.torrenix.doctor.module.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.NotifyMessageBean;
import com.torrenix.doctor.module.main.adapter.InquiryWaitAdapter;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.DoctorStatus;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.bean.NotifyMessage;
import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.doctor.module.main.callback.InquiryPatientInfoCallback;
import com.torrenix.doctor.module.main.manager.TextMSGController;
import com.torrenix.doctor.module.video.VideoMSGController;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.utils.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import http.HttpClient;

import app.common.EventPoster;

/**
 * Row taps come through onItemClick and button taps inside a row through onItemChildClick; both
 * listeners are registered on the adapter in onInitView.
 */
public class InquiryWaitFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_view)
    SmartRefreshLayout refreshView;

    /**
     * Created in onInitView. The timer tick checks it for null before redrawing, while setData and
     * the IM push callback use it directly.
     */
    private InquiryWaitAdapter adapter;

    /**
     * Created by startTime, then cancelled and cleared in onDestroy. Its thread only posts work,
     * so every list change happens on the UI thread.
     */
    private Timer mTimer;

    /**
     * The notice text view inside the inflated empty view. It stays null until onInitView runs,
     * which is why setEmptyView checks it before writing.
     */
    private TextView emptyText;

    /**
     * Starts as OFFLINE, so the empty-list text asks the doctor to start seeing patients until an
     * event with code DOCTOR_STATUS reports another status.
     */
    private int doctorStatus = DoctorStatus.OFFLINE;

    /*获取队列*/
    private List<InquiryQueueResult.ChatWaitingListBean> mChatWaitingList;

    /**
     * Looks up patient info for one queue item and hands the result to comCallback. It passes the
     * data on an ok response with non-null data; otherwise it shows the server message and passes
     * null, so the caller must handle null.
     */
    private void getNotify(InquiryQueueResult.ChatWaitingListBean item, InquiryPatientInfoCallback comCallback) {
        // A patientId of 0 is sent as an empty string instead of "0"; for example 0 becomes "" and
        // 57 becomes "57".
        HttpClient.get("/his/api/outpatient/diagnosis-patientInfo/v3")
                .params("doctorId", item.doctorId)
                .params("patientId", item.patientId == 0 ? "" : ("" + item.patientId))
                .params("source", item.source)
                .params("inquiryId", item.inquiryId)
                .params("userId", item.userId)
                .mock(false)
                .tag(this).execute(new GCallback<PatientInfoBean>(this, true) {
            @Override
            public void onGSuccess(GResponse<PatientInfoBean> GResponse) {
                if (GResponse.isOk() && GResponse.data != null) {
                    if (comCallback != null)
                        comCallback.callback(GResponse.data);
                } else {
                    showToast(GResponse.msg);
                    if (comCallback != null) {
                        comCallback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation before turning the patient away. Only an ok response with non-null
     * data posts code TEXT_VIDEO_WAIT_SYS with the patient's user id.
     */
    private void jumpPatient(final long patientUserId) {
        new SweetAlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("确定拒绝接诊")
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog1, int which, String text) {
                        // The request is only sent after the doctor taps the confirm button; the
                        // cancel button sends nothing.
                        HttpClient.get("/his/api/webrtc/doctor/jump-patient")
                                .params("doctorId", UserManager.getInstance().getDoctorInfo().doctorId)
                                .params("patientUserId", patientUserId)
                                .tag(getContext())
                                .tag(this)
                                .execute(new GCallback<Object>(InquiryWaitFragment.this, true) {
                                    @Override
                                    public void onGSuccess(GResponse<Object> GResponse) {
                                        if (GResponse.isOk() && GResponse.data != null) {
                                            // This is the same event code that pull-to-refresh
                                            // posts, here carrying the refused patient's user id
                                            // as data.
                                            EventPoster.postCodeWithData(EventConstant.TEXT_VIDEO_WAIT_SYS, patientUserId);
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog12, int which, String text) {
                    }
                })
                .show();
    }

    /**
     * Posts an already built notify bean. comCallback receives the response data when the response
     * is ok, and null when it is not ok or onGError fires, so a caller can treat non-null as
     * success. An ok response with null data also yields null.
     */
    private void requestPushNotify(NotifyMessageBean bean, ComCallback comCallback) {
        HttpClient.post("/his/api/message/push-notify")
                .tag(this.getContext())
                .upObject(bean)
                .execute(new GCallback<Object>(this, true) {
                    @Override
                    protected void onGError(int errCode, String msg) {
                        // super keeps the base error handling; comCallback is then given null, so
                        // the video accept flow stops without opening a chat.
                        super.onGError(errCode, msg);
                        if (comCallback != null) {
                            comCallback.callback(null);
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<Object> GResponse) {
                        if (comCallback != null) {
                            comCallback.callback(GResponse.isOk() ? GResponse.data : null);
                        }
                        // Only a non-ok response shows a toast here, after comCallback has already
                        // run.
                        if (!GResponse.isOk()) {
                            showToast(GResponse.msg);
                        }
                    }
                });
    }

    /**
     * Hands the current list to the adapter and reports its size to MainFragment.updateQueueCount
     * as the second argument, or 0 for a null list; for example, three waiting patients pass 3.
     */
    private void setData() {
        adapter.setNewData(mChatWaitingList);
        MainFragment.updateQueueCount(0, mChatWaitingList == null ? 0 : mChatWaitingList.size(), true);
    }

    /**
     * The task runs on the Timer's own thread, so the update and redraw are posted to the UI thread. The first
     * tick comes after 1 s, then one every 1 s.
     */
    private void startTime() {
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mChatWaitingList != null) {
                            for (InquiryQueueResult.ChatWaitingListBean item : mChatWaitingList) {
                                if (item == null) continue;
                                // Adds one 1000 ms tick to each item so the shown waiting time
                                // grows between list updates; after 5 ticks, an item that arrived
                                // with 60000 holds 65000.
                                item.hasWaitTime += 1000L;
                            }
                        }
                        if (adapter != null) {
                            // Every row is rebound on each tick because every non-null item's wait
                            // time changed.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        //每隔1秒更新一次画面
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inquiry_chat_layout;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the one-second ticking; onDestroy is the only place in this class that stops it.
        startTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, and clearing the field makes a second onDestroy call do
        // nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        switch (event.getCode()) {
            // Codes TEXT_WAIT_DATA_UPDATE and VIDEO_WAIT_DATA_UPDATE each replace the whole list, with text and video sources
            // respectively, so whichever event arrives last decides what is shown.
            case EventConstant.TEXT_WAIT_DATA_UPDATE:
                mChatWaitingList = TextMSGController.getInstance().getChatWaitingList();
                setData();
                break;
            case EventConstant.VIDEO_WAIT_DATA_UPDATE:
                mChatWaitingList = VideoMSGController.getInstance().getChatWaitingList();
                setData();
                break;
            case EventConstant.DOCTOR_STATUS:
                // The data must be an Integer here; any other type fails the cast, and null fails
                // unboxing.
                doctorStatus = (int) event.getData();
                // Only the empty-list text depends on the status; the list itself is not touched.
                setEmptyView();
                break;
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InquiryWaitAdapter();
        recyclerView.setAdapter(adapter);

        // The empty view's notice text is kept in emptyText so setEmptyView can change it later.
        // setHeaderAndEmpty(true) lets the empty view show alongside any header.
        View headerView = getLayoutInflater().inflate(R.layout.view_inquiry_list_empty, null);
        emptyText = headerView.findViewById(R.id.notice_text);
        adapter.setEmptyView(headerView);
        adapter.setHeaderAndEmpty(true);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Load-more is off because the queue arrives whole through events, not in pages.
        refreshView.setEnableLoadMore(false);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner closes at once rather than when data arrives. The list only changes
                // later, when onEventBus receives one of the update codes.
                refreshView.finishRefresh();
                EventPoster.postCode(EventConstant.TEXT_VIDEO_WAIT_SYS);
            }
        });
        // Sets the first empty text from doctorStatus, which is still OFFLINE unless a
        // DOCTOR_STATUS event came earlier.
        setEmptyView();
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        super.onInitialization(savedInstanceState);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        InquiryQueueResult.ChatWaitingListBean chatWaitingListBean = (InquiryQueueResult.ChatWaitingListBean) adapter.getItem(position);
        // A null item returns before any button is handled.
        if (null == chatWaitingListBean) return;
        switch (view.getId()) {
            case R.id.ll_jx://直接拒绝
                // Refusing goes through jumpPatient's confirmation dialog with the patient's user
                // id.
                jumpPatient(chatWaitingListBean.userId);
                break;
            case R.id.ll_jz://看诊
                //请求推送
                if (chatWaitingListBean.doctorServiceId == DoctorServiceId.IM) {
                    // IM inquiries build the notify straight from the queue item, without a
                    // patient-info lookup.
                    requestPushNotify(DoctorServiceId.IM, chatWaitingListBean, position);
                } else if (chatWaitingListBean.doctorServiceId == DoctorServiceId.VIDEO
                        //是否存在视频问诊
                        && chatWaitingListBean.hasVideoInquiry) {
                    //先获取患者信息，再用其中的notify数据推送接诊
                    getNotify(chatWaitingListBean, new InquiryPatientInfoCallback() {
                        @Override
                        public void callback(PatientInfoBean bean) {
                            // Without patient info or its notify there is nothing to copy, so the
                            // flow stops with a toast.
                            if (bean == null || bean.notifyMessageVO == null) {
                                showToast("服务异常");
                                return;
                            }
                            //复制notify并交换收发方
                            NotifyMessageBean targetBean = com.blankj.utilcode.util.CloneUtils.deepClone(bean.notifyMessageVO, NotifyMessageBean.class);
                            // The swap reads from the original notify, so the three assignments
                            // can come in any order. A notify from user A to user B becomes one
                            // from B to A, marked RECEIVE.
                            targetBean.fromUser = bean.notifyMessageVO.toUser;
                            targetBean.message = NotifyMessage.RECEIVE;
                            targetBean.toUser = bean.notifyMessageVO.fromUser;
                            // recordId is written onto the queue item before the push, so
                            // InquiryChatActivity.open receives it.
                            chatWaitingListBean.recordId = targetBean.recordId;
                            requestPushNotify(targetBean, new ComCallback() {
                                @Override
                                public void callback(Object o) {
                                    // The value is non-null only when push-notify answered ok with
                                    // data; in every other case no chat opens and the row stays.
                                    if (o != null) {
                                        InquiryChatActivity.open(chatWaitingListBean);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Any other item goes to the refuse dialog: a video inquiry whose
                    // hasVideoInquiry is false, or a service id that is neither IM nor VIDEO.
                    jumpPatient(chatWaitingListBean.userId);
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the row itself only takes IM patients; for other service ids a row tap does
        // nothing.
        InquiryQueueResult.ChatWaitingListBean chatWaitingListBean = (InquiryQueueResult.ChatWaitingListBean) adapter.getItem(position);
        if (null == chatWaitingListBean) return;
        if (chatWaitingListBean.doctorServiceId == DoctorServiceId.IM) {
            requestPushNotify(DoctorServiceId.IM, chatWaitingListBean, position);
        }
    }

    /**
     * Chooses the empty-list prompt from doctorStatus. It is called from onInitView and on
     * DOCTOR_STATUS, and it writes nothing while emptyText is still null.
     */
    public void setEmptyView() {
        if (doctorStatus == DoctorStatus.OFFLINE || doctorStatus == DoctorStatus.OFFLINE) {
            if (emptyText != null) {
                emptyText.setText("暂无患者 请开始接诊");
            }
        } else {
            if (emptyText != null) {
                emptyText.setText("暂无患者");
            }
        }
    }

    /**
     * 推送接诊通知，成功后打开聊天界面并移除该项
     */
    private void requestPushNotify(int serviceId, InquiryQueueResult.ChatWaitingListBean chatWaitingListBean, int pos) {
        // The JSON body names the item's doctor as sender and the patient's userId as receiver,
        // with message RECEIVE and the item's current recordId.
        JsonObjectBuilder objectBuilder = new JsonObjectBuilder();
        objectBuilder.addNumber("doctorServiceId", serviceId);
        objectBuilder.addNumber("fromUser", chatWaitingListBean.doctorId);
        objectBuilder.addNumber("message", NotifyMessage.RECEIVE);
        objectBuilder.addNumber("recordId", chatWaitingListBean.recordId);
        objectBuilder.addNumber("toUser", chatWaitingListBean.userId);
        HttpClient.post("/his/api/message/push-notify")
                .tag(this.getContext())
                .upJson(objectBuilder.toString())
                .execute(new GCallback<Object>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<Object> GResponse) {
                        if (GResponse.isOk()) {
                            // The chat opens before the row is removed, and the removal is wrapped
                            // in try/catch, so a failure there cannot stop the chat.
                            InquiryChatActivity.open(chatWaitingListBean,true);
                            try{
                                // pos was captured at click time. The bounds and identity checks avoid
                                // removing past the end or another patient if the list changed, and exceptions are logged so
                                // the opened chat is not affected.
                                if (!CollectionUtils.isEmpty(adapter.getData()) && pos < adapter.getData().size()
                                        && adapter.getData().get(pos) == chatWaitingListBean) {
                                    adapter.remove(pos);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            // On a non-ok response the row stays in the queue.
                            showToast(GResponse.msg);
                        }
                    }
                });
    }
}
