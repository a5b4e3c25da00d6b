/*
 * Lists the prescriptions for one consultation, one row per prescription, and opens a
 * prescription's detail page when a row is tapped. Patient and prescription data come either
 * ready-made from a DiagnosisPatientInfoBean in the start bundle or, when that is absent, from the
 * server, using a PrescriptionOrderResult parsed from the "recordItem" JSON string. setAdapterData
 * turns the bean's two drug maps into rows, and pull-to-refresh repeats the server request. The
 * row click relies on diagnosisPatientInfoBean, which either path fills in before rows exist.
 */
package com.torrenix.doctor.module.prescription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.module.main.bean.DiagnosisPatientInfoBean;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.prescription.adapter.InquiryPrescriptionOrderAdapter;
import com.torrenix.doctor.module.prescription.bean.PrescriptionOrderResult;
import com.torrenix.doctor.module.prescription.bean.PrescriptionRecordBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import http.HttpClient;
import json.JsonUtils;

/**
 * 问诊处方单列表
 */
@Route(path = InquiryPrescriptionOrderActivity.TAG)
public class InquiryPrescriptionOrderActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    public static final String TAG = "/inquiry/prescriptionDTO";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.refresh_view)
    SmartRefreshLayout refreshView;

    private InquiryPrescriptionOrderAdapter adapter;
    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * Holds the latest patient info. Both the list rows and the record id in the detail URL are
     * built from it.
     */
    private DiagnosisPatientInfoBean diagnosisPatientInfoBean;
    /**
     * Only set on the "recordItem" path, and it supplies the ids for every server request; when it
     * is null, refreshing does nothing.
     */
    private PrescriptionOrderResult mPrescriptionOrder;//咨询记录

    /**
     * A single list instance, cleared and refilled on each rebuild and handed to the adapter.
     */
    private List<PrescriptionRecordBean> prescriptionList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inquiry_prescription_order_layout;
    }
    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // Reads the bean from the bundle passed in. When it is absent, initData falls back to
        // "recordItem".
        diagnosisPatientInfoBean = (DiagnosisPatientInfoBean) savedInstanceState.getSerializable(DiagnosisPatientInfoBean.TAG);
        prescriptionList = new ArrayList<>();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("示例医院处方单");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new InquiryPrescriptionOrderAdapter();
        recyclerView.setAdapter(adapter);

        View emptyView= getLayoutInflater().inflate(R.layout.view_inquiry_list_empty,null);
        emptyImage = emptyView.findViewById(R.id.notice_img);
        emptyText = emptyView.findViewById(R.id.notice_text);
        // The empty view is shown whenever the adapter has no rows, e.g. before the request
        // returns or when both drug maps are empty.
        adapter.setEmptyView(emptyView);
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(this);
        // Loading more is off because one response returns the whole list; only pull-to-refresh is
        // used.
        refreshView.setEnableLoadMore(false);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestPrescriptionDetail(false);
            }
        });
        // Runs after the inflated empty view's children are stored in the fields, so its text and
        // image can be filled in.
        setEmptyView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A bean passed in directly is displayed without any network request; otherwise the record
        // is parsed and fetched, with the loading indicator on for this first load.
        if (diagnosisPatientInfoBean != null){
            setAdapterData();
        }else {
            String recordItem = savedInstanceState.getString("recordItem");
            if (!TextUtils.isEmpty(recordItem)){
                mPrescriptionOrder = JsonUtils.fromJson(recordItem, PrescriptionOrderResult.class);

                requestPrescriptionDetail(true);
            }
        }
    }
    @OnClick({R.id.ll_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
    /**
     * 获取列表
     */
    private void requestPrescriptionDetail(boolean isShowLoading){
        // With no order there are no ids to send, so the refresh spinner is stopped here to keep
        // it from spinning forever.
        if (mPrescriptionOrder == null){
            refreshView.finishRefresh();
            return;
        }
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("recordId", mPrescriptionOrder.recordId);
        // A patientId of 0 is sent as an empty string; any other value is sent as its decimal
        // text.
        builder.addString("patientId", mPrescriptionOrder.patientId != 0 ? mPrescriptionOrder.patientId + "":"");
        builder.addNumber("doctorId", mPrescriptionOrder.doctorId);
        builder.addNumber("userId", mPrescriptionOrder.userId);
        // Video consultations with no patient id yet go to the video-specific endpoint; every
        // other case uses the general one with the same request body.
        boolean isVideo = mPrescriptionOrder.doctorServiceId == DoctorServiceId.VIDEO;
        if (isVideo && mPrescriptionOrder.patientId == 0){
            HttpClient.post("/his/api/outpatient/appvideo/fetch/patient/info").upJson(builder.toString())
                    .tag(this)
                    .execute(new GCallback<DiagnosisPatientInfoBean>(this,isShowLoading) {
                        @Override
                        public void onGSuccess(GResponse<DiagnosisPatientInfoBean> response) {
                            // The spinner is stopped before the result is checked, so it ends on
                            // both good and bad responses.
                            refreshView.finishRefresh();
                            if (response.isOk() && response.data != null){
                                diagnosisPatientInfoBean = response.data;
                                setAdapterData();
                            }else {
                                InquiryPrescriptionOrderActivity.this.showToast(response.msg);
                            }
                        }
                    });
        }else {
            HttpClient.post("/his/api/outpatient/fetch/patient/info").upJson(builder.toString())
                    .tag(this)
                    .execute(new GCallback<DiagnosisPatientInfoBean>(this,isShowLoading) {
                        @Override
                        public void onGSuccess(GResponse<DiagnosisPatientInfoBean> response) {
                            refreshView.finishRefresh();
                            if (response.isOk() && response.data != null){
                                diagnosisPatientInfoBean = response.data;
                                setAdapterData();
                            }else {
                                InquiryPrescriptionOrderActivity.this.showToast(response.msg);
                            }
                        }
                    });
        }
    }

    private void setAdapterData() {
        // Clearing first keeps a refresh from appending duplicate rows.
        prescriptionList.clear();
        Map<String, List<DiagnosisPatientInfoBean.PatientDrug>> mPatientDrugMap = diagnosisPatientInfoBean.patientDrugMap;
        Map<String, List<DiagnosisPatientInfoBean.PatientDrug>> mChinePatientDrugMap = diagnosisPatientInfoBean.chinesePatientDrugMap;
        // Chinese-medicine prescriptions are added before Western ones, each group in its map's
        // own iteration order. For example, keys "A" and "B" in chinesePatientDrugMap and "C" in
        // patientDrugMap give rows A and B labelled 中药处方, then C labelled 西药处方. Only the keys are
        // used; the drug lists are ignored, and a null map adds nothing.
        if (mChinePatientDrugMap != null){
            for (Map.Entry<String, List<DiagnosisPatientInfoBean.PatientDrug>> entry : mChinePatientDrugMap.entrySet()) {
                PrescriptionRecordBean recordBean = new PrescriptionRecordBean();
                recordBean.prescriptionId = entry.getKey();
                recordBean.displayName = "中药处方";
                prescriptionList.add(recordBean);
            }
        }
        if (mPatientDrugMap != null){
            for (Map.Entry<String, List<DiagnosisPatientInfoBean.PatientDrug>> entry : mPatientDrugMap.entrySet()) {
                PrescriptionRecordBean recordBean = new PrescriptionRecordBean();
                recordBean.prescriptionId = entry.getKey();
                recordBean.displayName = "西药处方";
                prescriptionList.add(recordBean);
            }
        }
        // Hands the rebuilt list to the adapter so the rows are redrawn.
        adapter.setNewData(prescriptionList);
    }

    /**
     * The null checks let this run safely even if the empty view was not inflated yet.
     */
    public void setEmptyView(){
        if (emptyText != null){
            emptyText.setText("暂无处方单");
        }
        if (emptyImage != null){
            emptyImage.setImageResource(R.drawable.bg_empty_wzjl);
        }
    }

    @Override
    public void onItemClick(com.torrenix.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Builds the detail path from the bean's record id and the row's key. Record 88 with
        // prescription "C" opens "...index?recordId=88&prescription=C".
        PrescriptionRecordBean recordItem = (PrescriptionRecordBean) adapter.getItem(position);
        Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/prescription-detail/index?recordId=%1$s&prescription=%2$s",
                String.valueOf(diagnosisPatientInfoBean.recordId), recordItem.prescriptionId + ""));
    }
}
