/*
 * Shows a refreshable list of playback meetings for one project, loaded through
 * EducationMeetingViewModel and drawn by MeetingListAdapter. initData2 reads the fragment
 * arguments and sets up the list and pull-to-refresh. It then subscribes to playbackListData
 * before the first load, so every result of loadPlaybackList arrives through that one observer.
 * Searches from the hosting activity and pull-to-refresh both reload the list with the stored
 * keyword. Tapping a row checks whether a replay is allowed and available, then fetches meeting
 * details before opening ReplayActivity; the share button passes a MeetingInfo to the share route.
 */
package com.torrenix.doctor2.module.education;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiFragment;
import com.torrenix.doctor2.module.education.adapter.MeetingListAdapter;
import com.torrenix.doctor2.module.education.bean.MeetingInfo;
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo;
import com.torrenix.doctor2.module.education.vm.EducationMeetingViewModel;
import com.torrenix.doctor2.module.mine.bean.Task;
import com.torrenix.doctor2.utils.DialogUtils2;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.agora.education.classroom.ReplayActivity;
import io.agora.education.service.bean.request.GetMeetingDetailRequest;
import io.agora.education.service.bean.response.GetMeetingDetailResponse;
import io.agora.education.util.HttpRequestManager;
import com.torrenix.doctor.R;

import java.util.List;

/***
 * 回放会议页
 */
public class PBMeetingListFragment extends MultiFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, MeetingListActivity.OnSearchListener {

    private static final String TAG3 = PBMeetingListFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(com.torrenix.doctor.R.id.refresh_view)
    SmartRefreshLayout refreshView;

    private MeetingListAdapter<PBMeetingInfo> adapter;
    private EducationMeetingViewModel viewModel;
    private int index;
    private Task task;
    private String projectId;
    private int pageNum = 1;
    /**
     * Holds the last submitted search term so a pull-to-refresh repeats the same filtered query;
     * it is reset to empty when the search is cancelled.
     */
    private String searchKeyword = "";
    /**
     * Compared against the code inside the detail response body, not the HTTP status; only a match
     * copies the chat setting onto the meeting.
     */
    protected final int successCode = 2000;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        // The fragment must be created with an arguments bundle holding these keys; index and task
        // go to the adapter, and projectId goes to every list load.
        index = getArguments().getInt("index");
        projectId = getArguments().getString("projectId");
        task = (Task) getArguments().getParcelable("taskInfo");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MeetingListAdapter<>(index, task);
        recyclerView.setAdapter(adapter);
        final View emptyView = getLayoutInflater().inflate(com.torrenix.doctor.R.layout.view_meeting_list_empty, null);
        adapter.setEmptyView(emptyView);
        // Keeps any header visible together with the empty view when the list has no rows.
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Paging is off: only pull-to-refresh triggers a reload, and each load replaces the whole
        // list.
        refreshView.setEnableLoadMore(false);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // This fires only after a user pull, by which time viewModel has been assigned
                // below; passing searchKeyword keeps the current filter applied.
                viewModel.loadPlaybackList(projectId, searchKeyword);
            }

        });

        viewModel = BizViewModel.of(this, EducationMeetingViewModel.class);
        viewModel.observeUITask(this);
        viewModel.observeProgress(this, uiHelper);
        // Bound to the fragment's lifecycle, so updates stop once the fragment is destroyed.
        viewModel.playbackListData.observe(this, new Observer<List<PBMeetingInfo>>() {

            @Override
            public void onChanged(List<PBMeetingInfo> pbMeetingInfos) {
                // The spinner is stopped only when this update follows a pull; updates from a
                // search or the initial load leave the refresh state alone.
                if(RefreshState.Refreshing == refreshView.getState()){
                    refreshView.finishRefresh();
                }

                // A null list clears the adapter, which then shows the empty view set above.
                if (pbMeetingInfos == null) {
                    adapter.setNewData(null);
                    return;
                }
                // Only the first row is marked with index 1; with three rows, only position 0 is
                // set and the others keep their existing index.
                if (pbMeetingInfos.size() > 0) {
                    pbMeetingInfos.get(0).index = 1;
                }
                adapter.setNewData(pbMeetingInfos);
            }

        });

        // The first load uses an empty keyword, which matches the empty default of searchKeyword.
        viewModel.loadPlaybackList(projectId, "");
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(com.torrenix.doctor.R.layout.fragment_meeting_list_layout, null);
    }

    @Override
    public void search(MeetingListActivity.SearchType type, String keyword) {
        // SEARCH stores the keyword for later refreshes, CANCEL clears it and reloads without a
        // filter, and any other type is ignored.
        if (type == MeetingListActivity.SearchType.SEARCH) {
            this.searchKeyword = keyword;
            viewModel.loadPlaybackList(projectId, keyword);
        } else if (type == MeetingListActivity.SearchType.CANCEL) {
            this.searchKeyword = "";
            viewModel.loadPlaybackList(projectId, "");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int i = view.getId();
        // Only the share button is handled; clicks on other child views do nothing.
        if (i == com.torrenix.doctor.R.id.btn_mt_item_meeting_share) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("taskInfo", task);
            final Object meeting = adapter.getData().get(position);
            MeetingInfo meetingInfo = null;
            // A playback row is copied into a new MeetingInfo holding only its name, lecturer
            // names and reserved start time, because the share route receives a MeetingInfo; any
            // other item is cast directly.
            if (meeting instanceof PBMeetingInfo) {
                meetingInfo = new MeetingInfo();
                meetingInfo.name = ((PBMeetingInfo) meeting).name;
                meetingInfo.lecturerNames = ((PBMeetingInfo) meeting).lecturerNames;
                meetingInfo.reserveStartTime = ((PBMeetingInfo) meeting).reserveStartTime;
            } else {
                meetingInfo = (MeetingInfo) meeting;
            }
            bundle.putSerializable("meetingInfo", meetingInfo);
            Router.getInstance().navigate("/educatio/share", bundle);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final PBMeetingInfo item = (PBMeetingInfo) adapter.getItem(position);
        // Rows with threePlatformId 2 skip the replayUrl check and open a live dialog by
        // webinarId, but only when replay is enabled.
        if(2 == item.threePlatformId){
            if(item.enableMeetingReplay == 0){//不允许查看回放
                Toast.makeText(getContext(), "该会议不允许查看回放", Toast.LENGTH_SHORT).show();
                return;
            }

            DialogUtils2.showLiveDialog(getActivity(), item.webinarId);
            return;
        }

        // For other rows the URL check runs first, so a row with no replayUrl and replay disabled
        // shows the still-generating message.
        if (TextUtils.isEmpty(item.replayUrl)) {
            Toast.makeText(getContext(), "回放视频正在生成中，请稍后查看", Toast.LENGTH_SHORT).show();
            return;
        }

        if(item.enableMeetingReplay == 0){//不允许查看回放
            Toast.makeText(getContext(), "该会议不允许查看回放", Toast.LENGTH_SHORT).show();
            return;
        }

        openReplay(item);
    }

    /**
     * Fetches the meeting detail by id and opens ReplayActivity from both the error and success
     * callbacks, so a failed request still opens the replay with the item's existing forbidChat.
     * The same item object is changed and placed under "meeting_info" inside the "bundle_data"
     * extra.
     */
    private void openReplay(PBMeetingInfo meetingInfo) {
        GetMeetingDetailRequest request = new GetMeetingDetailRequest();
        request.setId(meetingInfo.id);
        String url = ApiHosts.getAiLiveApiUrl("/live/html/getById");
        HttpRequestManager.getInstance().getRequest(url, request, new GCallback<GetMeetingDetailResponse>(){

            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                Intent intent = new Intent(getActivity(), ReplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("meeting_info", meetingInfo);
                intent.putExtra("bundle_data", bundle);
                startActivity(intent);
            }

            @Override
            public void onGSuccess(GResponse<GetMeetingDetailResponse> gResponse) {
                // forbidChat is overwritten with the doctor forbid-chat flag only when the body
                // code equals successCode; otherwise the item keeps its current value.
                if(gResponse.data.getCode() == successCode){
                    GetMeetingDetailResponse.DataBean data = gResponse.data.getData();
                    meetingInfo.forbidChat = data.isEnableDoctorForbidChat();
                }

                Intent intent = new Intent(getActivity(), ReplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("meeting_info", meetingInfo);
                intent.putExtra("bundle_data", bundle);
                startActivity(intent);
            }
        });
    }
}
