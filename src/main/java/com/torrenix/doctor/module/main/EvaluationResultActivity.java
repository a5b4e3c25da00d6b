/*
 * Shows the evaluation result for a record and lets the doctor push a suggestion into its
 * prescriptions or search for a drug. onInitialization reads the record id and a from-record flag.
 * initView takes the inquiry model from the shared InquiryFormManager, or else from a serialized
 * bundle entry, and fills the patient header. initData fetches the conclusion and hands it to
 * three subviews. Those subviews call back into addSuggest, which writes advice into the loaded
 * prescriptions, and addDrug, which opens a search sheet backed by searchDrugs. A floating button
 * opens the diagnosis screen unless the screen came from a record.
 */
package com.torrenix.doctor.module.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import json.JsonObjectBuilder;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.chat.view.KFFloatingView;
import com.torrenix.doctor.module.main.bean.DoctorSuggestBean;
import com.torrenix.doctor.module.main.bean.EvaluationBean;
import com.torrenix.doctor.module.main.view.DoctorSuggestView;
import com.torrenix.doctor.module.main.view.PatientDetailView;
import com.torrenix.doctor.module.main.view.RecommendDrugView;
import com.torrenix.doctor.module.prescription.DrugDetailActivity;
import com.torrenix.doctor.module.prescription.adapter.DrugAdapter;
import com.torrenix.doctor.module.prescription.bean.DrugBean;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.torrenix.library.utils.DeviceUtils;
import com.torrenix.library.views.floatingview.FloatingListener;
import com.torrenix.library.views.floatingview.FloatingMagnetView;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

/**
 * 评估结果界面
 */
@Route(path = EvaluationResultActivity.TAG)
public class EvaluationResultActivity extends BaseActivity implements DoctorSuggestView.SuggestListener, RecommendDrugView.DrugListener {
    /**
     * Route path for this screen; InquiryChatActivity navigates to the same literal and passes
     * only "recordId".
     */
    public static final String TAG = "/evaluation/result";

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_symptom)
    TextView tvSymptom;
    @BindView(R.id.view_patient)
    PatientDetailView viewPatient;
    @BindView(R.id.view_suggest)
    DoctorSuggestView viewSuggest;
    @BindView(R.id.view_recommend)
    RecommendDrugView viewRecommend;
    @BindView(R.id.sv_evaluation)
    NestedScrollView svEvaluation;


    /**
     * Key for the evaluation request, the cached inquiry model and the drug detail screens.
     */
    private long mRecordId;
    /**
     * When true, the floating button is hidden and the flag is passed to the suggestion and drug
     * subviews.
     */
    private boolean fromRecord;
    /**
     * Handed to the drug search sheet as its list; nothing in this class adds to it.
     */
    private List<DrugBean.DrugListBean> mDiagnosisBeanList = new ArrayList<>();
    private DoctorInquiryModel model;
    /**
     * Both prescription lists stay null unless the model was found in InquiryFormManager;
     * addSuggest treats null as empty.
     */
    private List<PatentPrescriptionBean> westList;
    private List<ChinesePrescriptionBean> chList;

    @Override
    protected void onInitialization(Bundle bundle) {
        mRecordId = bundle.getLong("recordId");
        fromRecord = bundle.getBoolean("FROM_RECORD");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evalution_result;
    }

    @Override
    protected void initData(Bundle bundle) {


        tvTitle.setText("\u8bc4\u4f30\u7ed3\u679c");
        getEvaluation(mRecordId);
        viewSuggest.setSuggestLisener(this);
        viewRecommend.setDrugListener(this);
    }


    @Override
    protected void initView(Bundle bundle) {
        // The cache is tried first. The bundle "model" entry is only a fallback, and it is null
        // when the caller passed just a record id, as InquiryChatActivity does. In that case the
        // patient header stays unfilled.
        model = InquiryFormManager.getInstance().get(mRecordId);
        if (model == null) {
            model = (DoctorInquiryModel) bundle.getSerializable("model");
        } else {
            // The prescription lists are loaded only on the cache path, so a model taken from the
            // bundle leaves addSuggest with no prescriptions to update.
            westList = InquiryFormManager.getInstance().getPatentPrescriptionList(mRecordId);
            chList = InquiryFormManager.getInstance().getChinesePrescriptionList(mRecordId);
        }

        if (model != null) {
            tvPatientName.setText(model.patientName);
            // A positive month count takes priority over age. For example, month 8 and age 0 show
            // 8 with the month suffix. gender 1 selects one label, and any other value selects the
            // other.
            if (model.month > 0) {
                tvAge.setText((model.gender == 1 ? "\u7537" : "\u5973") + " " + model.month + "\u6708");
            } else {
                tvAge.setText((model.gender == 1 ? "\u7537" : "\u5973") + " " + model.age + "\u5c81");
            }

            tvSymptom.setText(model.patientDescription);
        }

        // The floating button is added on top of the window's content FrameLayout, placed by
        // getParams.
        container = getActivityRoot(this);
        mkfFloatingView = new KFFloatingView(this);
        container.addView(mkfFloatingView, getParams(this));
        mkfFloatingView.setMagnetViewListener(new FloatingListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // Tapping the floating button opens the diagnosis route for the same record id.
                Router.getInstance().buildPostcard("/diagnosti/index")
                        .withLong("recordId", mRecordId)
                        .navigation(EvaluationResultActivity.this);
            }
        });

        // Opened from a record, the floating button is hidden; in every other case it is shown.
        if (fromRecord) {
            mkfFloatingView.setVisibility(View.GONE);
        } else {
            mkfFloatingView.setVisibility(View.VISIBLE);
        }

    }


    @OnClick(R.id.ll_back)
    public void onClick() {
        finish();
    }


    /**
     * Requests the conclusion for the record. Only an OK response with non-null data reaches
     * setViewData; anything else shows the server message as a toast.
     */
    private void getEvaluation(long mRecordId) {
        GetRequest<GResponse<EvaluationBean>> request = HttpClient
                .get("/his/api/amc/node/getConclusionByRecord")
                .tag(this)
                .params("recordId", mRecordId);
        request.execute(new GCallback<EvaluationBean>(this, true) {
            @Override
            public void onGSuccess(GResponse<EvaluationBean> response) {
                if (response.isOk() && response.data != null) {
                    setViewData(response.data);
                } else {
                    showToast(response.msg);
                }
            }
        });
    }

    /**
     * The patient view gets only the data. The suggestion and drug views also get fromRecord.
     */
    private void setViewData(EvaluationBean data) {
        viewPatient.setData(data);
        viewSuggest.setData(data, fromRecord);
        viewRecommend.setData(data, fromRecord);
    }


    @Override
    public void addSuggest(DoctorSuggestBean item, BaseQuickAdapter adapter, List<DoctorSuggestBean> data, int position) {

        // Proceeds only if at least one prescription list from the cache has entries; otherwise a
        // toast says no prescription has been added.
        if (!CollectionUtils.isEmpty(westList) || !CollectionUtils.isEmpty(chList)) {
            adapter.notifyItemChanged(position);
            // The tapped row gets one label and every other row gets the second label. For
            // example, with 3 rows and position 1, rows 0 and 2 get the second label and row 1
            // gets the first. notifyDataSetChanged then redraws all rows.
            for (int i = 0; i < data.size(); i++) {
                if (i != position) {
                    data.get(i).label = "\u6dfb\u52a0\u5230\u533b\u5631";
                } else {
                    data.get(i).label = "\u5df2\u6dfb\u52a0";
                }
            }
            adapter.notifyDataSetChanged();


            // The suggestion text replaces doctorAdvice on every patent and every Chinese
            // prescription, overwriting any earlier advice.
            if (!CollectionUtils.isEmpty(westList)) {
                for (PatentPrescriptionBean patent : westList) {
                    patent.diseaseInfo.doctorAdvice = item.suggest;
                }
            }


            if (!CollectionUtils.isEmpty(chList)) {
                for (ChinesePrescriptionBean chinese : chList) {
                    chinese.diseaseInfo.doctorAdvice = item.suggest;
                }
            }

            showToast("\u6dfb\u52a0\u6210\u529f");
        } else {
            showToast("\u5c1a\u672a\u6dfb\u52a0\u5904\u65b9");
        }

    }


    /**
     * Opens a single-search sheet for the recommended drug. Each text change runs searchDrugs
     * against the sheet's adapter; the before-change and after-change hooks do nothing.
     */
    @Override
    public void addDrug(EvaluationBean.DrugListBean item) {

        ActionSheetUtils.getInstance().showSingleSearchActionSheetPage(item, getContext(),
                mDiagnosisBeanList,
                new ActionSheetUtils.SearchDrugCallBack() {

                    @Override
                    public void onTextChange(String keyword, DrugAdapter adapter) {
                        searchDrugs(keyword, adapter);
                    }

                    @Override
                    public void onBeforeTextChange(String keyword, DrugAdapter adapter) {

                    }

                    @Override
                    public void onAfterTextChange(String keyword, DrugAdapter adapter) {

                    }
                },
                new ActionSheetUtils.DrugItemCallBack() {
                    @Override
                    public void onItemClick(DrugBean.DrugListBean whichItem) {
                        // drugType 1 opens the Chinese-medicine detail with a decoction-piece
                        // bean; every other type opens the Western detail with a patent-drug bean.
                        // Both carry mRecordId.
                        if (whichItem.drugType == 1) {

                            DrugDetailActivity.startChinaFromEvaluation(
                                    EvaluationResultActivity.this,
                                    ChinesePrescriptionBean.DecoctionPiecesListBean.create(whichItem),
                                    mRecordId);
                        } else {

                            DrugDetailActivity.startWestFromEvaluation(
                                    EvaluationResultActivity.this,
                                    PatentPrescriptionBean.PatentDrugListBean.create(whichItem),
                                    mRecordId);
                        }


                    }
                });

    }


    /**
     * Reads businessId from the model set in initView. The other numeric fields are fixed values
     * sent with each search.
     */
    private void searchDrugs(String drugName, final DrugAdapter adapter) {


        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("businessId", model.businessId);
        builder.addNumber("clinicType", 0);
        builder.addNumber("dataSource", 2);
        builder.addString("drugName", drugName);
        builder.addNumber("inquirySource", 2);
        builder.addNumber("saleChannel", 1);
        builder.addNumber("version", 0);


        PostRequest<GResponse<DrugBean>> request = HttpClient
                .post("/his/api/inventory/searchDrugByNameForSaleDrug")
                .upJson(builder.toString())
                .mock(false)
                .tag(this);
        // The second GCallback argument is false here, where getEvaluation passes true.
        request.execute(new GCallback<DrugBean>(this, false) {
            @Override
            public void onGSuccess(GResponse<DrugBean> response) {
                if (response.isOk() && response.data != null) {
                    List<DrugBean.DrugListBean> drugList = response.data.body.drugList;
                    // An empty result returns early, so the adapter keeps showing the previous
                    // search's items instead of being cleared.
                    if (CollectionUtils.isEmpty(drugList) || adapter == null) {
                        return;
                    }
                    adapter.setNewData(drugList);

                } else {
                    showToast(response.msg);
                }
            }
        });
    }

    private FrameLayout container;
    private KFFloatingView mkfFloatingView;

    /**
     * Returns the android.R.id.content FrameLayout of the window's decor view. It returns null for
     * a null activity, or when the lookup or cast throws.
     */
    private FrameLayout getActivityRoot(Activity context) {
        if (null == context) {
            return null;
        }
        FrameLayout mContext = null;
        try {
            mContext = (FrameLayout) context
                    .getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mContext;
    }

    /**
     * Wrap-content size, anchored bottom-right. The left and top margins are kept, the right
     * margin is 15dp and the bottom margin is 150dp, converted to pixels for this device.
     */
    private FrameLayout.LayoutParams getParams(Context context) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(params.leftMargin, params.topMargin, DeviceUtils.dp2px(context, 15.0F), DeviceUtils.dp2px(context, 150.0F));
        return params;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each stop calls cache() on the shared manager, after any doctorAdvice changes made by
        // addSuggest.
        InquiryFormManager.getInstance().cache();
    }
}
