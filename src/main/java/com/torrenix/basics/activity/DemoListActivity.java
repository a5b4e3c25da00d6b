/*
 * Demo screen for a list with pull-to-refresh and load-more, filled with generated items. initView
 * sets the title and calls initList. initList wires the adapter, the empty view, toast-showing
 * click handlers and both refresh listeners. A refresh replaces the list after a 3-second delay,
 * and load-more appends ten items at once. The back view closes the screen.
 */
package com.torrenix.basics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrenix.basics.base.BaseSwipeBackActivity;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: demo
 */

public class DemoListActivity extends BaseSwipeBackActivity {

    /**
     * Created in initList and shared with the refresh and load-more callbacks.
     */
    private DemoListAdapter adapter;

    @BindView(com.torrenix.doctor.R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(com.torrenix.doctor.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;

    List<DemoListBean> demoBeans;

    /**
     * recyclerView and refreshLayout must already be bound here, since both are dereferenced
     * directly.
     */
    private void initList() {
        ListEmptyView emptyView = new ListEmptyView(getContext());
        adapter = new DemoListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Child clicks come from views the adapter registers in convert, here btn_child.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                showToast("item child click");
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showToast("item  click");
            }
        });
        // The adapter is built with no items, so this empty view shows until the first refresh or
        // load-more adds some.
        adapter.setEmptyView(emptyView);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refresh) {
                // The delay runs on the view's main-thread handler. After 3000 ms the refresh
                // spinner stops and the list is replaced by ten new items.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.finishRefresh();
                        adapter.setNewData(createDemoBeans());
                    }
                }, 3000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more completes at once and appends ten items, so the list grows 10, 20, 30
                // and so on until a refresh resets it to 10.
                refreshLayout.finishLoadMore();
                adapter.addData(createDemoBeans());
            }
        });

    }


    /**
     * Each call returns a fresh list of ten items named "测试0" through "测试9".
     */
    private List<DemoListBean> createDemoBeans() {
        List<DemoListBean> demoBeans = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            demoBeans.add(new DemoListBean("测试" + i));
        }
        return demoBeans;
    }


    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return com.torrenix.doctor.R.layout.activity_demo_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("List下拉刷新");
        demoBeans = createDemoBeans();
        initList();
        doNothing();

    }


    private void doNothing() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * Tapping ll_back closes the activity.
     */
    @OnClick(com.torrenix.doctor.R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

}
