/*
 * Lists history records for the patient of the consultation named in its arguments.
 * onInitialization reads recordId and CHAT_RECORD, as InquiryFragmentFactory sets them. It takes
 * the model from InquiryFormRecordManager when CHAT_RECORD is true and from InquiryFormManager
 * otherwise. requestData fetches up to 20 records for that model's patient, and setViewData
 * replaces or appends them according to currentPage. Pull to refresh reloads, and load more is
 * turned off in initData.
 */
package com.torrenix.doctor.module.main.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.InquiryFormRecordManager;
import com.torrenix.doctor.module.main.adapter.PatientHistoryAdapter;
import com.torrenix.doctor.module.main.bean.HistoryPrescriptionBean;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import http.HttpClient;

import java.util.List;

public class PatientHistoryFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rv_signatures)
    RecyclerView rvPatients;
    @BindView(R.id.smart_rl)
    SmartRefreshLayout smartRl;
    private PatientHistoryAdapter patientHistoryAdapter;
    /**
     * Page 1 means replace in setViewData and a higher page means append. onRefresh resets it and
     * onLoadMore raises it.
     */
    private int currentPage = 1;

    private ListEmptyView emptyView;
    /**
     * This is null when the chosen manager has no entry for recordId. requestData then does
     * nothing and the list keeps only its empty view.
     */
    private DoctorInquiryModel model;
    private boolean mIsRecord;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rv_list;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestData();
        patientHistoryAdapter = new PatientHistoryAdapter();
        rvPatients.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPatients.setAdapter(patientHistoryAdapter);
        emptyView = new ListEmptyView(getContext());
        emptyView.setText("暂无患者历史");
        patientHistoryAdapter.setEmptyView(emptyView);
        smartRl.setOnRefreshListener(this);
        smartRl.setOnLoadMoreListener(this);
        // With load more off, the gesture does not reach onLoadMore, so normally only page 1 is
        // shown.
        smartRl.setEnableLoadMore(false);
    }

    @Override
    protected void onInitialization(Bundle bundle) {
        super.onInitialization(bundle);
        // getLong gives 0 when the key is absent.
        long recordId = bundle.getLong("recordId");
        // This defaults to false, so without the key the model comes from InquiryFormManager.
        mIsRecord = bundle.getBoolean("CHAT_RECORD", false);

        if (mIsRecord) {
            model = InquiryFormRecordManager.getInstance().get(recordId);
        } else {
            model = InquiryFormManager.getInstance().get(recordId);
        }
    }

    private void requestData() {
        if (model == null) {
            return;
        }
        GetRequest request = (GetRequest) HttpClient.get("/his/api/hisotryRecord/getPatientRecords")
                .params("pageSize", 20);

        String patientId = model.patientId;
        // Falls back to the logged-in user's id as text when the model has no patient id; for
        // example, userId 42 gives "42".
        if (patientId == null) {
            patientId = "" + UserManager.getInstance().getUser().userId;
        }
        ((GetRequest) ((GetRequest) ((GetRequest) request.params("patientId", patientId))
                .mock(false))
                .tag(this))
                .execute(new GCallback<HistoryPrescriptionBean>(this, false) {
                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        // Guards against views that are already unbound. Both finish calls are
                        // made because one callback serves both refresh and load more.
                        if (null != smartRl) {
                            smartRl.finishRefresh();
                            smartRl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onGSuccess(GResponse<HistoryPrescriptionBean> response) {
                        if (response.isOk() && response.data != null) {
                            HistoryPrescriptionBean body = response.data;
                            setViewData(body);
                        } else {
                            showToast(response.msg);
                            setEmptyView("暂无患者历史");
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage += 1;
        requestData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        requestData();
    }

    private void setViewData(HistoryPrescriptionBean body) {
        List<HistoryPrescriptionBean.BodyBean> list = body.body;
        // An empty or null body list changes nothing, so a refresh that returns no rows keeps the
        // old rows.
        if (!CollectionUtils.isEmpty(list)) {
            if (currentPage == 1) {
                patientHistoryAdapter.setNewData(list);
            } else {
                patientHistoryAdapter.addData(list);
            }
        }
    }

    private void setEmptyView(String string) {
        emptyView.setText(string);
        patientHistoryAdapter.setNewData(null);
    }
}
