/*
 * Shows one tab's paged list of meetings for a project and takes the user from a tapped item into
 * a live classroom. List data comes from EducationMeetingViewModel: refresh, load-more, search and
 * the first load all call loadMeetingList, and one observer either replaces or appends rows
 * depending on pageIndex. Tapping a joinable meeting starts a chain of asynchronous calls:
 * fetchMeetingDetail, then joinMeeting, then initEduManager, then createRoom, then
 * LargeClassActivity2. Each step starts only from the previous step's success callback. The fields
 * pageIndex, keyword and totalCount are shared by the listeners and the observer, so they must
 * stay in step with the last request.
 */
package com.torrenix.doctor2.module.education;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiFragment;
import com.torrenix.doctor2.module.education.adapter.MeetingListAdapter;
import com.torrenix.doctor2.module.education.bean.MeetingInfo;
import com.torrenix.doctor2.module.education.bean.MeetingListInfo;
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo;
import com.torrenix.doctor2.module.education.vm.EducationMeetingViewModel;
import com.torrenix.doctor2.module.mine.bean.Task;
import com.torrenix.doctor2.utils.DialogUtils2;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.common.ToastUtils;

import io.agora.base.callback.ThrowableCallback;
import io.agora.base.network.BusinessException;
import io.agora.base.network.RetrofitManager;
import io.agora.education.EduApplicationManager;
import io.agora.education.api.EduCallback;
import io.agora.education.api.manager.EduManager;
import io.agora.education.api.manager.EduManagerOptions;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.data.RoomType;
import io.agora.education.api.statistics.AgoraError;
import io.agora.education.classroom.LargeClassActivity2;
import io.agora.education.classroom.bean.RoomEntry;
import io.agora.education.service.CommonService;
import io.agora.base.network.ResponseBody;
import io.agora.education.service.bean.request.GetMeetingDetailRequest;
import io.agora.education.service.bean.request.RoomCreateOptionsReq;
import io.agora.education.service.bean.response.AiliveResponse;
import io.agora.education.service.bean.response.GetMeetingDetailResponse;
import io.agora.education.service.bean.response.JoinRoomUser;
import io.agora.education.util.HttpRequestManager;
import com.torrenix.doctor.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own adapter click listener and as the search target for MeetingListActivity, so
 * clicks and searches all land on this instance.
 */
public class MeetingListFragment extends MultiFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter
        .OnItemChildClickListener, MeetingListActivity.OnSearchListener {

    private static final String TAG2 = MeetingListFragment.class.getSimpleName();
    /**
     * Tab position read from the arguments and handed to the adapter; the fragment itself does not
     * branch on it.
     */
    private int index;
    /**
     * The total taken from the last non-null page response; load-more compares it with the rows
     * already requested.
     */
    private int totalCount;
    public Task task;
    private String projectId;
    /**
     * Reset to 1 by refresh and search; the list observer reads it to choose between replacing and
     * appending rows.
     */
    private int pageIndex = 1; //当前页
    private EducationMeetingViewModel viewModel;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(com.torrenix.doctor.R.id.refresh_view) SmartRefreshLayout refreshView;
    private MeetingListAdapter<MeetingInfo> adapter;
    private KProgressHUD progressHud;
    /**
     * Remembered so that pull-to-refresh and load-more repeat the last search instead of loading
     * the full list.
     */
    private String keyword = "";

    /**
     * Compared with the code inside the meeting-detail response body; any other code makes
     * fetchMeetingDetail do nothing.
     */
    protected final int successCode = 2000;
    /**
     * Passed to EduManagerOptions.setTag when the education SDK is initialised.
     */
    private final int eduTag = 999;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(com.torrenix.doctor.R.layout.fragment_meeting_list_layout, null);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Views must be bound before the lines below use them, and getArguments() must be non-null
        // and carry index, projectId and taskInfo.
        ButterKnife.bind(this, rootView);
        index = getArguments().getInt("index");
        projectId = getArguments().getString("projectId");
        task = getArguments().getParcelable("taskInfo");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MeetingListAdapter<>(index,task);
        recyclerView.setAdapter(adapter);
        View emptyView = getLayoutInflater().inflate(com.torrenix.doctor.R.layout.view_meeting_list_empty, null);
        adapter.setEmptyView(emptyView);
        // Lets the adapter show the empty view while a header is also present.
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        refreshView.setEnableLoadMore(true);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page so that the observer replaces the
                // list instead of appending to it.
                pageIndex = 1;
                viewModel.loadMeetingList(projectId, pageIndex, keyword);
            }});
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull @NotNull RefreshLayout refreshLayout) {
                // Treats each page as 20 rows. With totalCount 45, page 2 gives 40 < 45, so page 3
                // is requested; on page 3, 60 >= 45 and nothing more is fetched.
                if (pageIndex * 20 < totalCount) {
                    viewModel.loadMeetingList(projectId, ++pageIndex, keyword);
                } else {
                    // No request is sent on this branch, so the footer must be closed here or it
                    // would keep spinning.
                    if (RefreshState.Loading == refreshView.getState()) {
                        refreshView.finishLoadMore();
                    }
                    Log.e(TAG2, "没有更多数据了。。。。。。。");
                }
            }});

        // The listeners above only touch viewModel when they fire, so creating it after they are
        // registered still works, but it must happen before the first load below.
        viewModel = BizViewModel.of(this, EducationMeetingViewModel.class);
        viewModel.observeUITask(this);
        viewModel.observeProgress(this, uiHelper);
        viewModel.meetingListData.observe(this, new Observer<MeetingListInfo>() {
            @Override
            public void onChanged(MeetingListInfo pageWrap) {
                // The same observer serves both refresh and load-more, so it closes whichever
                // indicator is active before it updates the rows.
                if (RefreshState.Refreshing == refreshView.getState()) {
                    refreshView.finishRefresh();
                }
                if (RefreshState.Loading == refreshView.getState()) {
                    refreshView.finishLoadMore();
                }
                if (null == pageWrap) {
                    adapter.setNewData(null);
                } else {
                    // pageIndex is the page most recently requested. A response for page 1
                    // replaces the rows and sets index to 1 on the first record; later pages are
                    // appended.
                    if (1 == pageIndex) {
                        if (pageWrap.records != null && pageWrap.records.size()>0) {
                            pageWrap.records.get(0).index = 1;
                        }
                        adapter.setNewData(pageWrap.records);
                    } else {
                        adapter.addData(pageWrap.records);
                    }
                    // A null response clears the list but leaves totalCount at its old value.
                    totalCount = pageWrap.total;
                }
            }});

        // The first load uses an empty keyword, which matches the initial value of keyword.
        viewModel.loadMeetingList(projectId, pageIndex, "");
    }

    @Override
    public void showLoading(String message) {
        // The HUD is created lazily and reused. An open one is dismissed before show() so the new
        // label takes effect, and an empty message shows no label.
        if (progressHud == null) {
            progressHud = KProgressHUD.create(getActivity());
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud.setLabel(TextUtils.isEmpty(message) ? null : message);
        progressHud.show();
    }

    @Override
    public void hideLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    @Override
    public void search(MeetingListActivity.SearchType searchEvent,String keyWord){
        pageIndex = 1;
        if(searchEvent == MeetingListActivity.SearchType.SEARCH){
            keyword = keyWord;
            viewModel.loadMeetingList(projectId, 1,keyWord);
        }else if(searchEvent == MeetingListActivity.SearchType.CANCEL){
            keyword = "";
            viewModel.loadMeetingList(projectId, 1,"");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Only the share button is handled. A PBMeetingInfo row is turned into a new MeetingInfo
        // with just its name, lecturer names and reserved start time, so that the share route
        // always receives a MeetingInfo.
        if (view.getId() == com.torrenix.doctor.R.id.btn_mt_item_meeting_share) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("taskInfo",task);
            Object obj = adapter.getData().get(position);
            MeetingInfo meetingInfo;
            if(obj instanceof PBMeetingInfo) {
                PBMeetingInfo pbMeetInfo = (PBMeetingInfo)obj;
                meetingInfo = new MeetingInfo();
                meetingInfo.name = pbMeetInfo.name;
                meetingInfo.lecturerNames = pbMeetInfo.lecturerNames;
                meetingInfo.reserveStartTime = pbMeetInfo.reserveStartTime;
            } else {
                meetingInfo = (MeetingInfo)adapter.getData().get(position);
            }
            bundle.putSerializable("meetingInfo",meetingInfo);
            Router.getInstance().navigate("/educatio/share",bundle);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Assumes every row is a MeetingInfo. Rows with userType 0 get a toast and cannot join,
        // and rows with threePlatformId 2 open a live dialog by webinarId instead of the classroom
        // flow.
        MeetingInfo meeting = (MeetingInfo) adapter.getItem(position);
        if (meeting.userType == 0) {
            Toast.makeText(getContext(), "请登录pc端进行会议\nAPP端暂不支持主讲", Toast.LENGTH_LONG).show();
        } else {
            if (2==meeting.threePlatformId){
                DialogUtils2.showLiveDialog(getContext(),meeting.webinarId);
                return;
            }
            fetchMeetingDetail(meeting);
        }
    }

    /**
     * Fetches the current state of a meeting before joining it. Statuses 2 and 3 only show a
     * toast. Any other status is copied onto the row along with the chat-ban flag, and a
     * large-class RoomEntry is built for the signed-in user from the room number and name in the
     * response.
     */
    private void fetchMeetingDetail(MeetingInfo meeting) {
        GetMeetingDetailRequest r = new GetMeetingDetailRequest();
        r.setId(meeting.id);

        String url = ApiHosts.getAiLiveApiUrl("/live/html/getById");
        HttpRequestManager.getInstance().getRequest(url, r, new GCallback<GetMeetingDetailResponse>() {
            @Override
            public void onGSuccess(GResponse<GetMeetingDetailResponse> response) {
                if (response.data.getCode() == successCode) {
                    GetMeetingDetailResponse.DataBean data = response.data.getData();
                    int meetingStatus = data.getMeetingStatus();
                    if (meetingStatus == 2) {
                        Toast.makeText(getContext(), "会议已结束", Toast.LENGTH_LONG).show();
                    } else if (meetingStatus == 3) {
                        Toast.makeText(getContext(), "会议已取消", Toast.LENGTH_LONG).show();
                    } else {
                        meeting.meetingStatus = meetingStatus;
                        meeting.forbidChat = data.isEnableDoctorForbidChat();
                        RoomEntry roomEntry = new RoomEntry();
                        roomEntry.roomType = RoomType.LARGE_CLASS.getValue();
                        roomEntry.userUuid = UserManager.getInstance().getUser().userId;
                        roomEntry.userName = UserManager.getInstance().getUser().name;
                        roomEntry.roomUuid = data.getRoomNo();
                        roomEntry.roomName = data.getName();
                        joinMeeting(meeting, roomEntry);
                    }
                }
            }
        });
    }

    /**
     * Registers the user as a participant, using the room number as the channel name. On success,
     * the uid in the response becomes the room's stream uid before the SDK is initialised. A
     * missing body or missing data shows the server message, or a fallback text if that is empty.
     */
    private void joinMeeting(MeetingInfo meeting, RoomEntry roomEntry) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("id", meeting.id);
        builder.addString("applicantType", "0");
        builder.addString("participantUserId", UserManager.getInstance().getUser().userId);
        builder.addString("participantRole", "1");
        builder.addString("channelName", roomEntry.roomUuid);

        String url = ApiHosts.getAiLiveApiUrl("/live/html/joinMeeting");
        showLoading("");
        HttpRequestManager.getInstance().postRequest(url, builder, new GCallback<AiliveResponse<JoinRoomUser>>(null,
                true) {
            @Override
            protected void onGError(int errorNo, String errorMsg) {
                super.onGError(errorNo, errorMsg);
                hideLoading();
                // For example, error 404 with an empty message shows "[404]" followed by the
                // fallback text.
                String msg = "[" + errorNo + "]" + (TextUtils.isEmpty(errorMsg) ? "加入会议失败" : errorMsg);
                Log.d(TAG2, msg);
                ToastUtils.showToast(getActivity(), msg);
            }

            @Override
            public void onGSuccess(GResponse<AiliveResponse<JoinRoomUser>> response) {
                hideLoading();

                AiliveResponse<JoinRoomUser> ailiveResponse = response == null? null : response.data;
                if (ailiveResponse != null && ailiveResponse.data != null) {
                    roomEntry.streamUid = ailiveResponse.data.uid;
                    initEduManager(meeting, roomEntry);
                } else {
                    String msg = null == ailiveResponse?null:ailiveResponse.message;
                    msg = TextUtils.isEmpty(msg)? "加入会议失败" : msg;
                    ToastUtils.showToast(getActivity(), msg);
                }
            }
        });
    }

    /**
     * Initialises the education SDK for this user with the app id and customer credentials. Log
     * files go to the activity's cache directory. A non-null manager is stored globally before
     * createRoom runs; a failure or a null result only hides the HUD.
     */
    private void initEduManager(MeetingInfo meeting, RoomEntry roomEntry) {
        EduManagerOptions options = new EduManagerOptions(
                getActivity(),
                EduApplicationManager.getInstance().getAppId(),
                roomEntry.userUuid,
                roomEntry.userName);

        options.setCustomerId(EduApplicationManager.getInstance().getCustomerId());
        options.setCustomerCertificate(EduApplicationManager.getInstance().getCustomerCer());
        options.setLogFileDir(getActivity().getCacheDir().getAbsolutePath());
        options.setTag(eduTag);

        showLoading("");
        EduManager.init(options, new EduCallback<EduManager>() {
            @Override
            public void onSuccess(@Nullable EduManager res) {
                hideLoading();
                if(null != res) {
                    EduApplicationManager.getInstance().setManager(res);
                    createRoom(meeting, roomEntry);
                    int meetingStatus = meeting.meetingStatus;
                }
             }

            @Override
            public void onFailure(int errorCode, @Nullable String reason) {
                hideLoading();
            }
        });
    }

    /**
     * Asks the remote service to create the classroom. The classroom screen opens with request
     * code 909 either on success or when the error code equals ROOM_ALREADY_EXISTS, so joining a
     * room that already exists still works. Any other failure only hides the HUD.
     */
    private void createRoom(MeetingInfo meeting, RoomEntry roomEntry) {
        RoomCreateOptions options = new RoomCreateOptions(roomEntry.roomUuid, roomEntry.roomName,
                                                          roomEntry.roomType);

        showLoading("");
        RetrofitManager
            .instance()
            .getService("https://api.agora.io", CommonService.class)
            .createClassroom(EduApplicationManager.getInstance().getAppId(),
                options.getRoomUuid(),
                RoomCreateOptionsReq.convertRoomCreateOptions(options))
            .enqueue(new RetrofitManager.Callback<ResponseBody<String>>(0, new ThrowableCallback<ResponseBody<String>>() {
                @Override
                public void onSuccess(@Nullable ResponseBody<String> res) {
                    hideLoading();
                    Intent intent = createMeetingIntent(meeting, roomEntry);
                    startActivityForResult(intent, 909);
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    hideLoading();
                    // A throwable that is not a BusinessException is wrapped so its code can be
                    // compared.
                    BusinessException e = throwable instanceof BusinessException? (BusinessException)throwable : new BusinessException(throwable.getMessage());
                    if (e.getCode() == AgoraError.ROOM_ALREADY_EXISTS.getValue()) {
                        Intent intent = createMeetingIntent(meeting, roomEntry);
                        startActivityForResult(intent, 909);
                    }
                }}));
    }

    /**
     * The RoomEntry is passed as a direct extra under roomEntry, and the meeting is nested in a
     * Bundle under bundle_data with the key meeting_info.
     */
    private Intent createMeetingIntent(MeetingInfo meeting, RoomEntry roomEntry) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LargeClassActivity2.class);
        intent.putExtra("roomEntry", roomEntry);
        Bundle bundle = new Bundle();
        bundle.putSerializable("meeting_info", meeting);
        intent.putExtra("bundle_data", bundle);
        return intent;
    }
}
