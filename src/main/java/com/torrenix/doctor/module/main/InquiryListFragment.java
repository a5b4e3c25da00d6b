/*
 * The in-progress inquiry tab keeps no list of its own: it redraws from the text or video queue
 * controller whenever an EventBus event says that queue changed, reports the new count to
 * MainFragment, and opens the chat for a tapped patient. Pull-to-refresh only asks for a resync by
 * posting an event; the redraw arrives later through onEventBus.
 */
package com.torrenix.doctor.module.main;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.main.adapter.InquiryListAdapter;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.manager.TextMSGController;
import com.torrenix.doctor.module.video.VideoMSGController;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import app.common.EventPoster;

/**
 * The "接诊中" tab: patients this doctor is seeing now, from the same queue events as
 * InquiryWaitFragment; a tap reopens the chat.
 */
public class InquiryListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private InquiryListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inquiry_chat_layout;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InquiryListAdapter();
        recyclerView.setAdapter(adapter);
        // Shown while the adapter holds no items.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.view_inquiry_list_empty, null));
        adapter.setOnItemClickListener(this);
        SmartRefreshLayout refreshView = rootView.findViewById(R.id.refresh_view);
        refreshView.setEnableLoadMore(false);
        refreshView.setOnRefreshListener(refreshLayout -> {
            // The spinner closes at once; the refresh only posts TEXT_VIDEO_WAIT_SYS, and fresh
            // data comes back later as an update event.
            refreshView.finishRefresh();
            EventPoster.postCode(EventConstant.TEXT_VIDEO_WAIT_SYS);
        });
    }

    /**
     * Nothing is loaded here; the list is filled only by onEventBus when a queue update arrives.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // Text and video queues live in separate controllers; the code says which one changed, and
        // the whole list is replaced with that controller's in-progress list, so the tab shows
        // whichever queue updated last.
        if (event.getCode() == EventConstant.TEXT_WAIT_DATA_UPDATE) {
            setData(TextMSGController.getInstance().getChatListIng());
        } else if (event.getCode() == EventConstant.VIDEO_WAIT_DATA_UPDATE) {
            setData(VideoMSGController.getInstance().getChatListIng());
        }
    }

    private void setData(List<InquiryQueueResult.ChatWaitingListBean> list) {
        // Events can arrive before onInitView has built the adapter; they are dropped then.
        if (adapter == null) return;
        adapter.setNewData(list);
        // The badge for tab 1 gets the list size, 0 for a null list; three patients show 3.
        MainFragment.updateQueueCount(1, list == null ? 0 : list.size(), true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        InquiryQueueResult.ChatWaitingListBean item = (InquiryQueueResult.ChatWaitingListBean) adapter.getItem(position);
        // getItem can return null for a position outside the data, and such taps are ignored.
        if (item != null) {
            InquiryChatActivity.open(item);
        }
    }
}
