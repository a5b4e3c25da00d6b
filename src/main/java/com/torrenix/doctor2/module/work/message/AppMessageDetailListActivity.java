/*
 * Shows the messages of one category as a paged list and sends taps on them to native screens. The
 * category id and title arrive as intent extras. On start the screen posts a status update for
 * that category and loads page 1. Pull-to-refresh reloads page 1 and load-more fetches the next
 * page into dataList, which the adapter is built from. A tap parses the row's message URL and
 * either asks the meeting view model to enter a meeting, opens the statistics screen, or navigates
 * by router path to a video screen.
 */
package com.torrenix.doctor2.module.work.message;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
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
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.education.MeetingUpStatActivity;
import com.torrenix.doctor2.module.education.vm.EducationMeetingViewModel;
import com.torrenix.doctor2.module.work.message.adapter.AppMessageDetailAdapter;
import com.torrenix.doctor2.module.work.message.bean.AppMessageBean;
import com.torrenix.doctor2.module.work.model.PicWordViewModel;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.BundleUtils;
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

@Route(path = AppMessageDetailListActivity.TAG)
public class AppMessageDetailListActivity extends MultiActivity implements AppMessageDetailAdapter.OnHighLightTextClickListener {
    public static final String TAG = "/doctor2/app_message_detail_list";

    @BindView(com.torrenix.doctor.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tv_title;
    @BindView(com.torrenix.doctor.R.id.ll_back)
    LinearLayout ll_back;

    AppMessageDetailAdapter adapter;
    /**
     * Rows asked for per request, sent as pageSize.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Page number of the last request. It stays 0 until the first refresh sets it to 1, and each
     * load-more adds one. A failed load-more subtracts it again: if the load of page 2 fails, the
     * value goes back to 1 and the next load-more asks for page 2 again.
     */
    private int pageNum = 0;
    /**
     * Category id from the "stationId" extra, sent as category in both the list query and the
     * status update; it stays empty when the extra is missing.
     */
    private String stationId = "";
    private String tittle = "";
    /**
     * Rows shown in the list. The adapter is built from this list and the click handler reads it
     * by position, so it is changed in place and each change is followed by notifyDataSetChanged.
     */
    private List<AppMessageBean.DataBean> dataList = new ArrayList<>();
    PicWordViewModel mPicWordVM;
    EducationMeetingViewModel meetingListModel;

    /**
     * Builds the page request from the current user's doctorId, the page number, PAGE_SIZE and the
     * category, and posts it. A refresh restarts at page 1 and replaces the rows when the answer
     * arrives; a load-more appends to them.
     */
    private void getMessage(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum += 1;
        }
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("roleId", UserManager.getInstance().getUser().doctorId);
        builder.addNumber("pageNo", pageNum);
        builder.addNumber("pageSize", PAGE_SIZE);
        builder.addString("category", stationId);
        PostRequest api= HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/message/appMessageService/queryNewAppMessageDetailPage"));
        api.upJson(builder.toString()).tag(this).execute(new GCallback<AppMessageBean>(this, true) {
            @Override
            protected void onGError(int code, String msg) {
                // Undo the increment so a retried load-more asks for the same page.
                if (!isRefresh) {
                    pageNum -= 1;
                }
                // The same callback serves both pull-to-refresh and load-more, so stopRefresh ends
                // both animations.
                stopRefresh();
                super.onGError(code, msg);
                showToast(msg);
            }

            @Override
            public void onGSuccess(GResponse<AppMessageBean> response) {
                stopRefresh();
                // Rows are cleared only once the refresh answer arrives, so the old list stays
                // visible during the request and after a failure.
                if (isRefresh) {
                    dataList.clear();
                }
                // A null body or null list adds nothing; after a refresh that leaves the list
                // empty and the empty view appears.
                if (response.data != null && response.data.getData() != null) {
                    dataList.addAll(response.data.getData());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHighLightTextClicked(String highLightText) {
    }

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        // setContentView must run before ButterKnife.bind, and binding must run before initView
        // and initData, which both use the bound views.
        setContentView(com.torrenix.doctor.R.layout.v2_activity_app_message_detail);
        ButterKnife.bind(this);
        initView();
        initData(savedInstanceState);

        mPicWordVM = BizViewModel.of(this, PicWordViewModel.class);
        mPicWordVM.observeUITask(this);

        meetingListModel = BizViewModel.of(this, EducationMeetingViewModel.class);
        meetingListModel.observeUITask(this);
        meetingListModel.observeProgress(this, mUIHelper);

        // Any Intent the meeting model posts to intentData is started as a new screen from this
        // activity.
        meetingListModel.intentData.observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                AppMessageDetailListActivity.this.startActivity(intent);
            }
        });

    }

    private void initData(Bundle savedInstanceState) {
        // Title and category are read only when stationId is present; otherwise stationId stays
        // empty and the layout's own title is kept.
        if (getIntent().getStringExtra("stationId") != null) {
            stationId = getIntent().getStringExtra("stationId");
            tittle = getIntent().getStringExtra("tittle");
            tv_title.setText(tittle);
        }
        initList();
        // The status update and the first page request are sent back to back; neither waits for
        // the other's answer.
        updateMessageStatus(stationId);
        getMessage(true);
    }

    private void initList() {
        ListEmptyView listEmptyView = new ListEmptyView(getContext());
        listEmptyView.setText("暂无消息");
        listEmptyView.setImage(com.torrenix.doctor.R.drawable.pic_no_data_remind);
        adapter = new AppMessageDetailAdapter(dataList);
        adapter.setHighLightTextClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each branch below is a separate if, so a URL that matches several patterns runs
                // every matching branch.
                String router = dataList.get(position).getMessageUrl();
                if (router.toString().contains("native://live/detail?meetingId=")) {
                    String replaceUrl = "native://live/detail?meetingId=";
                    String meetingId = router.replace(replaceUrl, "");
                    if (meetingId.length() > 0) {
                        meetingListModel.enterMeeting(meetingId, "", "", false);
                    }
                }

                if (router.contains("native://live/statistics?pid=")) {
                    // Values are read as query parameters with Uri, so pid and sufficeStatus are
                    // null when absent and are passed on as they are.
                    Uri uri = Uri.parse(router);
                    String projectId = uri.getQueryParameter("pid");
                    String sufficeStatus = uri.getQueryParameter("sufficeStatus");
                    Bundle bundle = new Bundle();
                    bundle.putString("projectId", projectId);
                    bundle.putString("sufficeStatus", sufficeStatus);
                    gStartActivity(MeetingUpStatActivity.class, bundle);
                }

                if (router.contains("native://digitalman/msg")) {
                    // The URL's query parameters are copied into a bundle; a missing taskId
                    // becomes empty and a missing status becomes "6".
                    BaseBundle params = BundleUtils.putUrlParams(new Bundle(), router);
                    String taskId = params.getString("taskId", "");
                    String status = params.getString("status", "6");

                    Bundle bundle = new Bundle();
                    bundle.putString("id", taskId);
                    // Only status "5" opens /create/video. Any other value, including the default,
                    // opens /play/video. Both routes receive the task id under "id".
                    if ("5".equals(status)) {
                        Router.getInstance().navigate("/create/video", bundle);
                    } else {
                        Router.getInstance().navigate("/play/video", bundle);
                    }
                }
            }
        });

        adapter.setEmptyView(listEmptyView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getMessage(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMessage(false);
            }
        });
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void initView() {

        recyclerView.setBackground(null);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Posts type 1 with the category for the current user to modifyNewAppMessage. A success answer
     * is ignored and an error is shown as a toast. The list screen's mark-all button sends type 0
     * to the same endpoint without a category.
     */
    private void updateMessageStatus(String stationId) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("roleId", UserManager.getInstance().getUser().doctorId);
        builder.addNumber("type", 1);
        builder.addString("category", stationId);
        PostRequest app = HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/message/appMessageService/modifyNewAppMessage"));
        app.upJson(builder.toString()).tag(this).execute(new GCallback<String>(this, true) {
            @Override
            protected void onGError(int code, String msg) {
                super.onGError(code, msg);
                showToast(msg);
            }

            @Override
            public void onGSuccess(GResponse<String> response) {
            }
        });
    }

}
