/*
 * Lists the calls in HttpLoggingInterceptor.RECORDS whose URL contains the search text, with the
 * match count at the top right. load() builds the list; it runs on start, on pull-to-refresh and
 * on an editor action in the search box. Tapping a row opens HttpDetailsActivity with that record.
 */
package com.torrenix.basics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.doctor.R;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.http.interceptor.HttpLoggingInterceptor;
import com.torrenix.library.http.model.HttpCacheBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/** Debug screen: the calls HttpLoggingInterceptor recorded, newest first, filtered by URL text; a tap shows one. */
public class HttpListActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Each row shows status, method and URL on the first line, and request time, duration and any
     * error on the second.
     */
    private final BaseQuickAdapter<HttpCacheBean, BaseViewHolder> adapter =
            new BaseQuickAdapter<HttpCacheBean, BaseViewHolder>(android.R.layout.simple_list_item_2) {
                @Override
                protected void convert(BaseViewHolder helper, HttpCacheBean item) {
                    helper.setText(android.R.id.text1, item.code + " " + item.method + " " + item.url);
                    helper.setText(android.R.id.text2, item.requestTime + "  " + item.time + "ms" + (item.error == null ? "" : "  " + item.error));
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_http_list;
    }

    @Override
    protected void onInitialization(Bundle bundle) {
    }

    @Override
    protected void initView(Bundle bundle) {
        tvTitle.setText("网络请求");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) ->
                startActivity(new Intent(this, HttpDetailsActivity.class).putExtra(HttpCacheBean.TAG, adapter.getItem(position))));
        // Only pull-to-refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            load();
            // load() runs synchronously, so the refresh can be finished at once.
            refreshLayout.finishRefresh();
        });
        etName.setOnEditorActionListener((v, actionId, event) -> {
            load();
            // Returning false lets the editor's default handling of the action run as well.
            return false;
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        load();
    }

    private void load() {
        // The key is trimmed; an empty key matches every URL, since contains("") is always true.
        String key = etName.getText().toString().trim();
        List<HttpCacheBean> list = new ArrayList<>();
        // The shared list is iterated while holding its own lock, and matches are copied into a
        // new list.
        synchronized (HttpLoggingInterceptor.RECORDS) {
            for (HttpCacheBean bean : HttpLoggingInterceptor.RECORDS) {
                if (bean.url.contains(key)) {
                    list.add(bean);
                }
            }
        }
        // The adapter gets the fresh copy, not RECORDS itself.
        adapter.setNewData(list);
        tvRight.setText(String.valueOf(list.size()));
    }

    void onViewClicked() {
        finish();
    }
}
