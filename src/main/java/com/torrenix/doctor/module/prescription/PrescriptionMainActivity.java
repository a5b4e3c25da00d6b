/*
 * Shows a paged list of saved prescription templates. Tapping a row opens that template in
 * PrescriptionDetailActivity, and the create button offers a Chinese or a Western prescription to
 * start. The page field is shared state. Pull-to-refresh and the REFRESH_PRESCRIPTION_LIST event
 * reset it to 1, and load-more increments it. getPrescriptionList then sends a request, and on
 * success setData either replaces or appends the adapter's items based on that page. When the
 * request finishes, a failed load-more is rolled back and both refresh indicators are stopped.
 */
package com.torrenix.doctor.module.prescription;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListNewEmptyView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.prescription.adapter.PrescriptionMainAdapter;
import com.torrenix.doctor.module.prescription.bean.ActionSheetBean;
import com.torrenix.doctor.module.prescription.bean.CommonPrescriptionBean;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

@Route(path = PrescriptionMainActivity.TAG)
public class PrescriptionMainActivity extends BaseActivity {

    /**
     * Route path under which ARouter registers this activity.
     */
    public static final String TAG = "/prescription/index";
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_close)
    LinearLayout llClose;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rv_prescription_list)
    RecyclerView rvPrescriptionList;
    @BindView(R.id.ll_create)
    LinearLayout llCreate;
    @BindView(R.id.sr_refresh)
    SmartRefreshLayout srRefresh;


    private PrescriptionMainAdapter adapter;
    /**
     * One-based page index, read by getPrescriptionList for the request and by setData to choose
     * between replacing and appending.
     */
    private int page = 1;
    /**
     * Fixed page size sent with every request.
     */
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescription_main_layout;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // First load at start, with page still 1, so the result replaces the list.
        getPrescriptionList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("常用处方");

        ListNewEmptyView emptyView = new ListNewEmptyView(getContext());
        emptyView.setImage(R.drawable.ic_prescription_list_empty);
        emptyView.setText("还没有添加任何模版\n快去添加吧");

        adapter = new PrescriptionMainAdapter();
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // Vertical dividers between rows, drawn in light gray.
        decoration.setDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
        rvPrescriptionList.addItemDecoration(decoration);
        rvPrescriptionList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPrescriptionList.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding TemplatesBean items, the element type
                // setData passes in.
                CommonPrescriptionBean.BodyBean.TemplatesBean item = (CommonPrescriptionBean.BodyBean.TemplatesBean) adapter.getData().get(position);
                if (item != null)
                    PrescriptionDetailActivity.openPresDetails(PrescriptionMainActivity.this, item.id, item.tempType);
            }
        });
        srRefresh.setEnableRefresh(true);
        srRefresh.setEnableLoadMore(true);
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarting at page 1 makes setData replace the list instead of appending to it.
                page = 1;
                getPrescriptionList();
            }
        });
        srRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request; if the request fails, onGFinish lowers it
                // again. For example, a failed page 3 returns page to 2, so the next load-more
                // asks for 3 again.
                page++;
                getPrescriptionList();
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionSheetBean> actionList = new ArrayList<>();
                ActionSheetBean chineseMedicines = new ActionSheetBean();
                chineseMedicines.label = "中药处方";
                ActionSheetBean westernMedicines = new ActionSheetBean();
                westernMedicines.label = "西药处方";

                actionList.add(chineseMedicines);
                actionList.add(westernMedicines);

                ActionSheetUtils.getInstance().showSingleActionSheet(getContext(), "选择处方类型", actionList, new ActionSheetUtils.CallBack<ActionSheetBean>() {
                    @Override
                    public void onCallBack(int which, ActionSheetBean data) {
                        // which is the zero-based position in actionList, so the type passed is 1
                        // for the Chinese entry and 2 for the Western entry.
                        PrescriptionDetailActivity.openPresDetails(PrescriptionMainActivity.this, true, which + 1);
                    }
                });
            }
        });
    }

    @Override
    public void onEventBus(Event event) {
        // Calling super first keeps the base class's event handling.
        super.onEventBus(event);

        //收到该事件后刷新列表
        if (event.getCode() == EventConstant.REFRESH_PRESCRIPTION_LIST) {
            // Reloads from the first page so the list is replaced with fresh data.
            page = 1;
            getPrescriptionList();
        }
    }

    private void getPrescriptionList() {
        JsonObjectBuilder paramsBuilder = new JsonObjectBuilder();
        paramsBuilder.addNumber("currentPage", page);
        paramsBuilder.addNumber("pageSize", pageSize);
        // Posts a JSON body with currentPage and pageSize, for example 2 and 20 on the second
        // load-more page.
        HttpClient.upJson("/his/api/template/loadRecipeTemplateList")
                .tag(this)
                .upJson(paramsBuilder.toString())
                .execute(new GCallback<CommonPrescriptionBean>(this) {
                    // Per-request flag, set only when a body is applied; onGFinish reads it to
                    // tell success from every failure path.
                    private boolean loaded;

                    @Override
                    public void onGSuccess(GResponse<CommonPrescriptionBean> resp) {
                        // Checked in three layers: a successful response with data, then a present
                        // head, then head.error equal to zero. A nonzero error shows head.message,
                        // a missing head shows resp.msg, and an unsuccessful response shows
                        // nothing here.
                        if (resp.isOk() && resp.data != null) {
                            if (resp.data.head != null) {
                                if (resp.data.head.error == 0) {
                                    loaded = true;
                                    setData(resp.data);
                                } else showToast(resp.data.head.message);
                            } else showToast(resp.msg);
                        }
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        // Only pages above 1 are rolled back, so a failed first load leaves page
                        // at 1. srRefresh is null-checked because unbind clears the bound field.
                        if (!loaded && page > 1) page--;
                        if (srRefresh != null) {
                            srRefresh.finishRefresh();
                            srRefresh.finishLoadMore();
                        }
                    }
                });
    }

    private void setData(CommonPrescriptionBean data) {
        if (data == null || data.body == null) return;

        // With totalPage 3, pages 1 and 2 reset the no-more-data state and page 3 marks the end. A
        // totalPage of 0 also marks the end on page 1.
        if (page >= data.body.totalPage) {
            srRefresh.finishLoadMoreWithNoMoreData();
        } else {
            srRefresh.resetNoMoreData();
        }
        // Page 1 replaces the whole list, and later pages append their templates.
        if (page == 1) {
            adapter.setNewData(data.body.templates);
        } else {
            adapter.addData(data.body.templates);
        }
    }
}
