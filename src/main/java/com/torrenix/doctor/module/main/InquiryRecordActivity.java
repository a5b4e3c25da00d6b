/*
 * Shows the record of a past doctor consultation. When the intent carries a parsable "recordItem"
 * queue entry, it forwards straight to V2ChatActivity and closes. Otherwise it loads a
 * PrescriptionOrderResult and builds the page from it. For IM consultations it logs into Tencent
 * IM if needed and embeds a ChatFragment. For every order it posts for patient and prescription
 * data, swaps in a VideoChatFragment for video consultations, and fills up to two prescription
 * rows plus a "more" entry. Chat events delivered to onEventBus each resolve a DoctorInquiryModel,
 * from the local cache or a network request, before routing to another screen; all of these read
 * mPrescriptionOrder, and initData does nothing while it is null.
 */
package com.torrenix.doctor.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormRecordManager;
import com.torrenix.doctor.module.main.bean.DiagnosisPatientInfoBean;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.doctor.module.prescription.bean.PrescriptionOrderResult;
import com.torrenix.doctor.module.prescription.bean.PrescriptionRecordBean;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.im.chat.ChatFragment;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.log.Logger;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import json.JsonObjectBuilder;
import http.HttpClient;
import json.JsonUtils;

/**
 * 问诊 - 动态记录详情页.
 * InquiryRecordActivity.java
 */
@Route(path = InquiryRecordActivity.TAG)
public class InquiryRecordActivity extends BaseActivity {

    public static final String TAG = "/inquiry/recordDetail";

    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_cf_1)
    TextView tvCf1;
    @BindView(R.id.ll_cf_1)
    LinearLayout llCf1;

    @BindView(R.id.tv_cf_2)
    TextView tvCf2;
    @BindView(R.id.ll_cf_2)
    LinearLayout llCf2;

    @BindView(R.id.ll_cf)
    LinearLayout llCf;
    @BindView(R.id.ll_cf_more)
    LinearLayout llFfMore;

    /**
     * Order being viewed; every request and navigation reads its ids. It is set in
     * onInitialization.
     */
    private PrescriptionOrderResult mPrescriptionOrder;

    private ChatFragment chatFragment;

    /**
     * Entries built by setPrescriptionData, Chinese-medicine ones before Western ones; cleared on
     * every fill, so it reflects only the latest response.
     */
    private List<PrescriptionRecordBean> prescriptionList;

    /**
     * Opens this screen through the router, passing the order under the same "PrescriptionOrder"
     * key that onInitialization reads.
     */
    public static void startActivity(PrescriptionOrderResult orderResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PrescriptionOrder", orderResult);
        Router.getInstance().navigate(TAG, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inquiry_record_detail_layout;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without an order there is nothing to load, so neither the chat view nor the detail
        // request is started.
        if (mPrescriptionOrder == null) {
            return;
        }

        // Only IM consultations get the embedded text chat here; video ones get their fragment
        // after the detail response arrives.
        if (mPrescriptionOrder.doctorServiceId == DoctorServiceId.IM) {
            initIMView();
        }

        requestPrescriptionDetail();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("问诊详情");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 直接跳转到新版聊天页并关闭当前页
        String recordItemJSON = getIntent().getStringExtra("recordItem");
        // The "recordItem" extra is parsed as a waiting-queue entry. When it yields an object, its
        // inquiryId and userId (as patientAccountId) go to V2ChatActivity and this screen finishes
        // at once, so the record page is only shown when the extra is missing or does not parse.
        InquiryQueueResult.ChatWaitingListBean model = JsonUtils.fromJson(recordItemJSON, InquiryQueueResult.ChatWaitingListBean.class);
        if (model == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("inquiryId", model.inquiryId);
        bundle.putLong("patientAccountId", model.userId);
        Intent intent = new Intent(this, V2ChatActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing right after starting keeps this screen off the back stack, so leaving the chat
        // does not return here.
        finish();
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // Each handled code resolves the consultation model before navigating; codes not listed
        // cause no action here.
        switch (event.getCode()) {
            case EventConstant.CHAT_HEAD_CLICK: // 开启聊天天详情页
                openPatientDetail();
                break;

            case EventConstant.CHAT_EVALUATION_CLICK: // 评价
                openEvaluation();
                break;

            case EventConstant.CHAT_REFERRAL: // 打开转诊.
                openReferralDetail();
                break;

            case EventConstant.CHAT_PRESCRIPTION: // 查看已开具处方
                openConfirmedPrescription();
                break;
        }
    }

    /**
     * Opens the evaluation result with the record id, the whole model and FROM_RECORD set to true;
     * nothing opens when no model comes back.
     */
    private void openEvaluation() {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                if (model == null) {
                    return;
                }

                Router.getInstance().buildPostcard("/evaluation/result")
                        .withLong("recordId", model.recordId)
                        .withSerializable("model", model)
                        .withBoolean("FROM_RECORD",true)
                        .navigation(InquiryRecordActivity.this);
            }
        });
    }


    /**
     * Repackages the resolved model as a waiting-list bean so the inquiry detail screen opens with
     * CHAT_RECORD set and the record and store ids.
     */
    private void openPatientDetail() {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                if (model == null) {
                    return;
                }

                InquiryQueueResult.ChatWaitingListBean bean = new InquiryQueueResult.ChatWaitingListBean();
                bean.doctorServiceId = model.doctorServiceId;
                // patientId is a string in the model but a long in the bean; a non-numeric value
                // leaves the bean's patientId at its default and navigation still goes ahead.
                try {
                    bean.patientId = Long.parseLong(model.patientId);
                } catch (Exception e1) {
                    e1.getMessage();
                }
                bean.inquiryId = model.inquiryId;
                // 去详情
                Router.getInstance().buildPostcard("/inquiry/detail")
                        .withBoolean("CHAT_RECORD", true)
                        .withLong("recordId", model.recordId)
                        .withLong("storeId", model.storeId)
                        .withSerializable(InquiryQueueResult.ChatWaitingListBean.TAG, bean)
                        .navigation(InquiryRecordActivity.this);
            }
        });
    }

    /**
     * 优先使用本地缓存的问诊信息，没有时再请求患者信息
     */
    private void getPrescriptionModel(InquiryModelCallback callback) {
        // The cache is keyed by recordId. A cache hit calls back synchronously; a miss, or a null
        // callback, goes to the network and any callback comes later.
        DoctorInquiryModel localModel = InquiryFormRecordManager.getInstance().get(mPrescriptionOrder.recordId);
        if (callback != null && localModel != null) {
            // Blank store fields in the cached model are filled from the order, with "无" when the
            // order has no store name either. storeId is copied only together with a missing name,
            // so a cached name keeps its cached id.
            if (TextUtils.isEmpty(localModel.storeName)) {
                localModel.storeName = TextUtils.isEmpty(mPrescriptionOrder.storeName) ? "无" : mPrescriptionOrder.storeName;
                localModel.storeId = mPrescriptionOrder.storeId;
            }
            // Cached description text wins; the order's is used only when the cached one is blank.
            if (TextUtils.isEmpty(localModel.patientDescription)) {
                localModel.patientDescription = mPrescriptionOrder.patientDescription;
            }
            callback.callback(localModel);
        } else {
            requestPatientInfo(callback);
        }
    }

    /**
     * 请求患者信息并生成问诊信息
     */
    private void requestPatientInfo(InquiryModelCallback callback) {
        // patientId 0 is sent as an empty string rather than "0", e.g. 0 gives patientId= while 57
        // gives patientId=57.
        GetRequest request = HttpClient.get("/his/api/outpatient/diagnosis-patientInfo/v3")
                .params("doctorId", mPrescriptionOrder.doctorId)
                .params("patientId", mPrescriptionOrder.patientId != 0 ? "" + mPrescriptionOrder.patientId : "")
                .params("recordId", mPrescriptionOrder.recordId)
                .params("inquiryConsultationType", mPrescriptionOrder.consultationTypeCode)
                .params("source", mPrescriptionOrder.inquirySource)
                .params("inquiryId", mPrescriptionOrder.inquiryId)
                .params("userId", mPrescriptionOrder.userId)
                .mock(false)
                .tag(this);
        request.execute(new GCallback<PatientInfoBean>(this, true) {
            @Override
            public void onGSuccess(GResponse<PatientInfoBean> dataResp) {
                // Only an ok response with data produces a model. Otherwise the server message is
                // toasted and the callback is never called, so the pending navigation is dropped.
                if (dataResp.isOk() && dataResp.data != null) {
                    // Unlike the cache path, storeId is not touched here; only a blank store name
                    // and description fall back to the order's values.
                    DoctorInquiryModel model = InquiryFormRecordManager.getInstance().create(mPrescriptionOrder, dataResp.data);
                    if (TextUtils.isEmpty(model.storeName)) {
                        model.storeName = TextUtils.isEmpty(mPrescriptionOrder.storeName) ? "无" : mPrescriptionOrder.storeName;
                    }
                    if (TextUtils.isEmpty(model.patientDescription)) {
                        model.patientDescription = mPrescriptionOrder.patientDescription;
                    }
                    if (callback != null) {
                        callback.callback(model);
                    }
                } else {
                    showToast(dataResp.msg);
                }
            }
        });
    }

    /**
     * 初始化IM
     */
    private void initIMView() {
        // The logged-in user's userId serves as the IM identifier. Login is attempted only when IM
        // is not already logged in and that id is non-empty.
        String imSign = UserManager.getInstance().getUser().userId;
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED && !TextUtils.isEmpty(imSign)) {
            // Login is asynchronous, and the fragment below is created without waiting for it; a
            // failure only shows the error description as a toast.
            V2TIMManager.getInstance().login(String.valueOf(imSign), "",
                    new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.debug("IM 自动登录成功");
                        }

                        @Override
                        public void onError(int code, String desc) {
                            showToast("" + desc);
                        }
                    });
        }

        chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        // The conversation id is the patient id and record id joined as text, e.g. patientId 12
        // and recordId 345 give "12345".
        chatInfo.setId(String.valueOf(mPrescriptionOrder.patientId) + mPrescriptionOrder.recordId);
        chatInfo.setChatName(mPrescriptionOrder.patientName);
        bundle.putSerializable("chatInfo", chatInfo);
        bundle.putBoolean("CHAT_RECORD",true);
        chatFragment.setArguments(bundle);
        // Replacing into R.id.empty_view leaves one chat fragment in that slot; initVideoView uses
        // the same container, so the later commit wins.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_view, chatFragment)
                .commitAllowingStateLoss();
    }

    private void initVideoView(DiagnosisPatientInfoBean model) {
        VideoChatFragment videoChatFragment = new VideoChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DiagnosisPatientInfoBean.TAG, model);
        bundle.putBoolean("CHAT_RECORD",true);
        videoChatFragment.setArguments(bundle);
        // This runs from a network callback, possibly after the state was saved.
        // commitAllowingStateLoss avoids the exception a plain commit would throw then, but such a
        // transaction is not restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_view, videoChatFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 获取问诊处方详情
     */
    private void requestPrescriptionDetail() {
        // The same JSON body goes to either endpoint, with patientId 0 sent as an empty string.
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("recordId", mPrescriptionOrder.recordId);
        builder.addString("patientId", mPrescriptionOrder.patientId != 0 ? "" + mPrescriptionOrder.patientId : "");
        builder.addNumber("doctorId", mPrescriptionOrder.doctorId);
        builder.addNumber("userId", mPrescriptionOrder.userId);
        // Only a video consultation with no known patient id uses the video endpoint. VIDEO with
        // patientId 0 goes there, while VIDEO with patientId 8 or any IM order goes to the general
        // endpoint.
        if (mPrescriptionOrder.doctorServiceId == DoctorServiceId.VIDEO && mPrescriptionOrder.patientId == 0) {
            // 视频复诊且没有患者ID时，使用视频接口获取患者信息
            PostRequest request = HttpClient.post("/his/api/outpatient/appvideo/fetch/patient/info")
                    .upJson(builder.toString())
                    .tag(this);
            request.execute(new GCallback<DiagnosisPatientInfoBean>(this, true) {
                @Override
                public void onGSuccess(GResponse<DiagnosisPatientInfoBean> dataResp) {
                    // No branch here reacts to a non-ok response; the prescription rows simply
                    // stay as laid out.
                    if (dataResp.isOk()) {
                        if (mPrescriptionOrder.doctorServiceId == DoctorServiceId.VIDEO) {
                            initVideoView(dataResp.data);
                        }
                        setPrescriptionData(dataResp.data);
                    }
                }
            });
        } else {
            PostRequest request = HttpClient.post("/his/api/outpatient/fetch/patient/info")
                    .upJson(builder.toString())
                    .tag(this);
            request.execute(new GCallback<DiagnosisPatientInfoBean>(this, true) {
                @Override
                public void onGSuccess(GResponse<DiagnosisPatientInfoBean> dataResp) {
                    if (dataResp.isOk()) {
                        // Video orders that have a patient id also get their video fragment here,
                        // once the response bean it needs has arrived.
                        if (mPrescriptionOrder.doctorServiceId == DoctorServiceId.VIDEO) {
                            initVideoView(dataResp.data);
                        }
                        setPrescriptionData(dataResp.data);
                    }
                }
            });
        }
    }

    /**
     * 填充处方信息
     */
    private void setCFData(final DiagnosisPatientInfoBean data) {
        mPrescriptionOrder.storeName = data.storeName;
        mPrescriptionOrder.storeId = data.storeId;
        mPrescriptionOrder.consultationTypeCode = data.inquiryConsultationType;
        if (!CollectionUtils.isEmpty(data.getDrugDTOList())) {
            DiagnosisPatientInfoBean.PatientDrugDTOListBean bean1
                    = data.getDrugDTOList().get(0);
            llCf.setVisibility(View.VISIBLE);
            llCf1.setVisibility(View.VISIBLE);
            tvCf1.setText(bean1.displayName);
            // 详情
            final DiagnosisPatientInfoBean.PatientDrugDTOListBean item1 = bean1;
            llCf1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/prescription-detail/index?recordId=%1$s&prescription=%2$s", String.valueOf(data.recordId), item1.prescription));
                }
            });
            // 第二个详情
            if (data.getDrugDTOList().size() > 1) {
                DiagnosisPatientInfoBean.PatientDrugDTOListBean bean2
                        = data.getDrugDTOList().get(1);
                llCf2.setVisibility(View.VISIBLE);
                tvCf2.setText(bean2.displayName);
                final DiagnosisPatientInfoBean.PatientDrugDTOListBean item2 = bean2;
                llCf2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/prescription-detail/index?recordId=%1$s&prescription=%2$s", String.valueOf(data.recordId), item2.prescription));
                    }
                });
            }

            // 两个处方以上显示更多.点击进入
            if (data.getDrugDTOList().size() > 2) {
                llFfMore.setVisibility(View.VISIBLE);
                llCf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.getInstance().buildPostcard("/inquiry/prescriptionDTO")
                                .withSerializable(DiagnosisPatientInfoBean.TAG, data)
                                .navigation(InquiryRecordActivity.this);
                    }
                });
            }
        }
    }

    /**
     * 填充处方信息
     */
    private void setPrescriptionData(DiagnosisPatientInfoBean data) {
        // Cleared first so a repeated response does not append to earlier entries.
        prescriptionList.clear();

        Map<String, List<DiagnosisPatientInfoBean.PatientDrug>> patientDrugMap = data.patientDrugMap;
        Map<String, List<DiagnosisPatientInfoBean.PatientDrug>> chinesePatientDrugMap = data.chinesePatientDrugMap;

        // Each map key becomes one entry with the key as prescriptionId. Chinese-medicine entries
        // are added first, so one of them takes the first slot whenever any exist.
        if (chinesePatientDrugMap != null) {
            for (Map.Entry<String, List<DiagnosisPatientInfoBean.PatientDrug>> listEntry : chinesePatientDrugMap.entrySet()) {
                PrescriptionRecordBean bean = new PrescriptionRecordBean();
                bean.prescriptionId = listEntry.getKey();
                bean.displayName = "中药处方";
                prescriptionList.add(bean);
            }
        }

        if (patientDrugMap != null) {
            for (Map.Entry<String, List<DiagnosisPatientInfoBean.PatientDrug>> listEntry : patientDrugMap.entrySet()) {
                PrescriptionRecordBean bean = new PrescriptionRecordBean();
                bean.prescriptionId = listEntry.getKey();
                bean.displayName = "西药处方";
                prescriptionList.add(bean);
            }
        }

        // The number suffix is the slot, not a count per type. One Chinese and two Western keys
        // give "中药处方1" and "西药处方2", and the third entry is reachable only through the more entry.
        if (!CollectionUtils.isEmpty(prescriptionList)) {
            PrescriptionRecordBean bean1 = prescriptionList.get(0); //中药or西药
            llCf.setVisibility(View.VISIBLE);
            tvCf1.setText(bean1.displayName + "1");
            // 详情
            final PrescriptionRecordBean item1 = bean1;
            // The detail link carries the response's recordId and this entry's prescriptionId,
            // e.g. recordId 7 and key "A1" give ...?recordId=7&prescription=A1.
            llCf1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/prescription-detail/index?recordId=%1$s&prescription=%2$s",
                            String.valueOf(data.recordId), item1.prescriptionId));
                }
            });
            // 第二个详情
            if (prescriptionList.size() > 1) {
                PrescriptionRecordBean bean2 = prescriptionList.get(1); //中药or西药
                llCf2.setVisibility(View.VISIBLE);
                tvCf2.setText(bean2.displayName + "2");
                final PrescriptionRecordBean item2 = bean2;
                llCf2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/prescription-detail/index?recordId=%1$s&prescription=%2$s",
                                String.valueOf(data.recordId), item2.prescriptionId));
                    }
                });
            }

            // 两个处方以上显示更多.点击进入
            if (prescriptionList.size() > 2) {
                // Above two entries, the whole prescription block becomes a click target and opens
                // the full list with the complete response; with one or two entries no such
                // listener is set.
                llFfMore.setVisibility(View.VISIBLE);
                llCf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.getInstance().buildPostcard("/inquiry/prescriptionDTO")
                                .withSerializable(DiagnosisPatientInfoBean.TAG, data)
                                .navigation(InquiryRecordActivity.this);
                    }
                });
            }
        }
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // The order comes from the bundle passed in. A non-empty "recordItem" JSON string wins;
        // otherwise the serialized "PrescriptionOrder" is used, which may be null and then makes
        // initData a no-op.
        String recordItemJSON = savedInstanceState.getString("recordItem");
        if (!TextUtils.isEmpty(recordItemJSON)) {
            mPrescriptionOrder = JsonUtils.fromJson(recordItemJSON, PrescriptionOrderResult.class);
        } else {
            mPrescriptionOrder = (PrescriptionOrderResult)
                    savedInstanceState.getSerializable("PrescriptionOrder");
        }
        // Created unconditionally, because setPrescriptionData clears it without a null check.
        prescriptionList = new ArrayList<>();
    }


    /**
     * Opens the issued-prescription screen for the resolved record with isRecord set to true.
     */
    public void openConfirmedPrescription() {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                if (model == null) {
                    return;
                }

                Router.getInstance().buildPostcard("/inquiry/prescriptionDetail")
                        .withLong("recordId", model.recordId)
                        .withBoolean("isRecord", true)
                        .navigation(InquiryRecordActivity.this);
            }
        });
    }

    /**
     * Opens referral info for the resolved record; like the other event actions, it waits for
     * getPrescriptionModel and does nothing on a null model.
     */
    public void openReferralDetail() {
        getPrescriptionModel(new InquiryModelCallback() {
            @Override
            public void callback(DoctorInquiryModel model) {
                if (model == null) {
                    return;
                }
                Router.getInstance().buildPostcard("/inquiry/referralInfo")
                        .withLong("recordId", model.recordId)
                        .navigation(InquiryRecordActivity.this);
            }
        });
    }

    @OnClick({R.id.iv_top_back})
    public void onViewClicked(View view) {
        // Only the top back button is bound, and it closes the screen.
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
        }
    }
}
