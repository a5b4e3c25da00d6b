/*
 * Shows a paged list of a meeting's audience, fetched by POST from the live service and filtered
 * by the user IDs of an EduRoom. refreshList copies the room's user UUIDs into the ID array and
 * asks for page 1. Pull-to-refresh and a tap on the empty view also ask for page 1, with the last
 * saved IDs. A successful reply with code 2000 clears or extends mAudienceList, which the adapter
 * shows, then posts the list size as an AUDIENCE_NUM event and redraws on the UI thread. Each
 * request reads the meeting and room entry from the fragment arguments.
 */
package io.agora.education.classroom.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.EventPoster;

import butterknife.BindView;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.education.bean.MeetingInfo;
import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.agora.education.api.room.EduRoom;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.base.BaseFragment;
import io.agora.education.classroom.adapter.AudienceListAdapter;
import io.agora.education.classroom.bean.RoomEntry;
import io.agora.education.service.bean.response.GetAudienceListBean;
import io.agora.education.util.HttpRequestManager;

import java.util.ArrayList;
import java.util.List;

import json.JsonObjectBuilder;

public class AudienceListFragment extends BaseFragment {
    public static final String TAG = AudienceListFragment.class.getSimpleName();

    @BindView(R.id.rcv_audience)
    RecyclerView rcv_audience;

    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout smart_refresh_layout;

    AudienceListAdapter audienceListAdapter;

    /**
     * Audience user UUIDs sent as "uids". refreshList replaces the whole array, so requests made
     * in between reuse the previous set, which is empty until the first call.
     */
    private JsonArray mAudienceIdList = new JsonArray();
    /**
     * Page counter for paging. Every call in this class passes isRefresh true, and a successful
     * reply writes back the page it asked for.
     */
    private int pageNum = 1;
    private static final int PAGE_SIZE = 10;

    /**
     * Backing list shared with the adapter. The callbacks change it in place and then notify, so
     * it must never be swapped for a new list.
     */
    private List<GetAudienceListBean.DataBean> mAudienceList = new ArrayList<>();

    /**
     * Builds the request from the arguments and the current IDs, then posts it. Pages start at 1
     * and hold PAGE_SIZE (10) entries.
     */
    private void getAudienceList(boolean isRefresh) {

        int requestPageNum;
        // A refresh always asks for page 1. Otherwise the current pageNum is sent and the field
        // moves one ahead: pageNum 3 sends index 3 and leaves 4 until the reply sets it back to 3.
        if (isRefresh) requestPageNum = 1;
        else requestPageNum = pageNum++;

        MeetingInfo meetingInfo = (MeetingInfo) getArguments().getSerializable("meetingInfo");
        RoomEntry roomEntry = getArguments().getParcelable("roomEntry");
        // Missing arguments only log and return, so no request is sent and no callback runs.
        if (null == meetingInfo || null == roomEntry) {
            Log.e("AudienceListFragment", "参数异常：meetingInfo=" + meetingInfo + "; roomEntry=" + roomEntry);
            return;
        }

        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.addNumber("index", requestPageNum);
        jsonObjectBuilder.addNumber("size", PAGE_SIZE);
        jsonObjectBuilder.addString("meetingId", meetingInfo.id);
        jsonObjectBuilder.addString("channelName", meetingInfo.roomNo);
        jsonObjectBuilder.addArray("uids", mAudienceIdList);

        Log.i("AudienceListFragment", "selectAudiencetList.req=" + jsonObjectBuilder);

        HttpRequestManager.getInstance().postRequest(ApiHosts.getAiLiveApiUrl("/live/html/selectAudiencetList"), jsonObjectBuilder, new GCallback<GetAudienceListBean>() {
            @Override
            public void onGSuccess(GResponse<GetAudienceListBean> getAudienceListBeanGResponse) {
                // Ends the pull or load animation before any check, so a rejected reply still
                // stops the spinner.
                stopRefreshOrLoadMore();

                // A transport failure or any business code other than 2000 leaves the list and
                // pageNum unchanged.
                if (!getAudienceListBeanGResponse.isOk() || getAudienceListBeanGResponse.data.getCode() != 2000) {
                    return;
                }

                // Page 1 or lower replaces the list and a later page appends to it, so replies for
                // pages 2 and then 3 build one growing list.
                pageNum = requestPageNum;
                if (requestPageNum <= 1) {
                    mAudienceList.clear();
                }

                // A null or empty data array adds nothing, so on page 1 the cleared list stays
                // empty.
                if (getAudienceListBeanGResponse.data.getData() != null && !getAudienceListBeanGResponse.data.getData().isEmpty())
                    mAudienceList.addAll(getAudienceListBeanGResponse.data.getData());

                // broadcast the current audience count
                EventPoster.postCodeWithData(EventConstant.AUDIENCE_NUM, mAudienceList.size());
                runOnUiThread(() -> audienceListAdapter.notifyDataSetChanged());
            }

            @Override
            protected void onGError(int errorCode, String errorMsg) {
                // Errors also stop the refresh animation before the base callback's handling runs,
                // and the list stays as it was.
                stopRefreshOrLoadMore();
                super.onGError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Tapping the empty placeholder retries from page 1 with the current ID list.
     */
    private void setEmptyView() {
        ListEmptyView emptyView = new ListEmptyView(getContext());
        emptyView.setText("暂无观众");
        emptyView.setImage(R.drawable.pic_no_data_remind);
        emptyView.setOnClickListener(v -> getAudienceList(true));
        audienceListAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        audienceListAdapter = new AudienceListAdapter(R.layout.item_audience, mAudienceList);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_audience;
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Items stack from the bottom of the view, so a short list sits at the lower edge.
        linearLayoutManager.setStackFromEnd(true);
        rcv_audience.setLayoutManager(linearLayoutManager);
        rcv_audience.setAdapter(audienceListAdapter);

        setEmptyView();

        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getAudienceList(true);
            }
        });

        // Load-more only closes its footer; no next page is requested here.
        smart_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                smart_refresh_layout.finishLoadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The null check covers a reply that arrives while the layout field is unset.
     */
    private void stopRefreshOrLoadMore() {
        if (smart_refresh_layout != null) {
            smart_refresh_layout.finishRefresh();
            smart_refresh_layout.finishLoadMore();
        }
    }

    /**
     * Called with the live room to sync the ID filter. A null room keeps the previous IDs but
     * still reloads page 1. Each UUID is stored as a string.
     */
    public void refreshList(EduRoom room) {
        if (room != null) {
            mAudienceIdList = new JsonArray();
            for (EduUserInfo eduUserInfo : room.getFullUserList()) {
                mAudienceIdList.add(eduUserInfo.getUserUuid() + "");
            }
        }

        getAudienceList(true);
    }
}
