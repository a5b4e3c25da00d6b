/*
 * Lists the current user's message categories, shows the unread total in the title and lets the
 * user mark everything read. Every onResume fetches the category list into dataList and then asks
 * WorkViewModel for the unread count. The LiveData for that count sets the title and the mark-all
 * button's state. Tapping a row opens AppMessageDetailListActivity with the row's category and
 * category name. The mark-all button posts a status update and reloads the list on success.
 */
package com.torrenix.doctor2.module.work.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.UiHelper;
import com.torrenix.doctor2.module.work.message.adapter.AppMessageListAdapter;
import com.torrenix.doctor2.module.work.message.bean.AppMessageBean;
import com.torrenix.doctor2.module.work.vm.WorkViewModel;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.torrenix.doctor.R;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

@Route(path = AppMessageListActivity.TAG)
public class AppMessageListActivity extends BaseActivity {
    public static final String TAG = "/doctor2/app_message_list";

    @BindView(com.torrenix.doctor.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tv_title;
    @BindView(com.torrenix.doctor.R.id.ll_back)
    LinearLayout ll_back;
    @BindView(com.torrenix.doctor.R.id.tv_deal_all)
    TextView tv_deal_all;

    AppMessageListAdapter adapter;
    private WorkViewModel workViewModel;
    /**
     * Rows shown in the list; they are filled in place and read by position in the click handler.
     */
    private List<AppMessageBean.DataBean> dataList = new ArrayList<>();
    private int unReadSum = 0;
    /**
     * Handed to the view model's progress observer.
     */
    protected UiHelper mUIHelper = new UiHelper(this);

    /**
     * Asks for all categories of the current user in one request, with no paging.
     */
    private void getMessage() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("roleId", UserManager.getInstance().getUser().doctorId);
        PostRequest api= HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/message/appMessageService/queryNewAppMessage"));
        api.upJson(builder.toString()).tag(this).execute(new GCallback<AppMessageBean>(this, false) {
            @Override
            protected void onGError(int code, String msg) {
                super.onGError(code, msg);
                stopRefresh();
                showToast(msg);
            }

            @Override
            public void onGSuccess(GResponse<AppMessageBean> response) {
                stopRefresh();
                // Rows are replaced only when the answer carries a list; a null list keeps the
                // previous rows.
                if (response.data != null && response.data.getData() != null) {
                    dataList.clear();
                    dataList.addAll(response.data.getData());
                }
                adapter.notifyDataSetChanged();
                // The unread count is reloaded after each successful list load. The null check
                // skips this while initList has not yet created the model.
                if (workViewModel != null) {
                    workViewModel.loadUnreadMessageCount(false, "");
                }
            }
        });
    }

    private void initList() {
        ListEmptyView listEmptyView = new ListEmptyView(getContext());
        listEmptyView.setText("暂无消息");
        listEmptyView.setImage(com.torrenix.doctor.R.drawable.pic_no_data_remind);
        adapter = new AppMessageListAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AppMessageListActivity.this, AppMessageDetailListActivity.class);
                // Extras use the keys stationId and tittle, which the detail screen reads back in
                // its initData.
                intent.putExtra("stationId", dataList.get(position).getCategory());
                intent.putExtra("tittle", dataList.get(position).getCategoryName());
                startActivity(intent);
            }
        });

        adapter.setEmptyView(listEmptyView);

        workViewModel = BizViewModel.of(this, WorkViewModel.class);
        workViewModel.observeUITask(this);
        workViewModel.observeProgress(this, mUIHelper);
        // The count drives the header. For example, 3 gives the title 消息(3) and a red, clickable
        // mark-all button, while null or 0 gives the plain title and a grey, disabled button.
        workViewModel.unreadCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null && integer > 0) {
                    tv_title.setText("消息(" + integer + ")");
                    tv_deal_all.setTextColor(Color.parseColor("#FE6057"));
                    tv_deal_all.setClickable(true);
                    tv_deal_all.setEnabled(true);
                } else {
                    tv_title.setText("消息");
                    tv_deal_all.setTextColor(Color.parseColor("#999999"));
                    tv_deal_all.setClickable(false);
                    tv_deal_all.setEnabled(false);
                }
            }
        });
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Posts type 0 with only the user's roleId to modifyNewAppMessage. On success getMessage
     * reloads the list, which also reloads the unread count.
     */
    private void updateAllMessageStatus() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("roleId", UserManager.getInstance().getUser().doctorId);
        builder.addNumber("type", 0);
        PostRequest api= HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/message/appMessageService/modifyNewAppMessage"));
        api.upJson(builder.toString()).tag(this).execute(new GCallback<String>(this, true) {
            @Override
            protected void onGError(int code, String msg) {
                super.onGError(code, msg);
                showToast(msg);
            }

            @Override
            public void onGSuccess(GResponse<String> response) {
                getMessage();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The mark-all button is made visible here; the unread-count observer later decides
        // whether it can be tapped.
        tv_deal_all.setVisibility(View.VISIBLE);
        tv_deal_all.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                updateAllMessageStatus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getMessage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMessage();
            }
        });
        // Load-more is turned off, so only pull-to-refresh reaches a listener; both listeners
        // would reload the whole list.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        // The list reloads on each resume, so counts are current after the user returns from a
        // detail screen.
        super.onResume();
        getMessage();
    }

    @Override
    protected int getLayoutId() {
        return com.torrenix.doctor.R.layout.v2_activity_app_message_list;
    }
}
